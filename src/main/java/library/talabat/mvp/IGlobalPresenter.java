/*
 * Declares the one method every presenter of this kind provides: onDestroy.
 */
package library.talabat.mvp;

public interface IGlobalPresenter {
    void onDestroy();
}
