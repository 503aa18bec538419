/*
 * A question with its selectable options, each an id and text.
 */
package datamodels;

public class Survey {
    public String question;
    public Option[] options;

    public static class Option {
        public int id;
        public String text;
    }
}
