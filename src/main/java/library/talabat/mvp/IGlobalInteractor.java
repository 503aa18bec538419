package library.talabat.mvp;

public interface IGlobalInteractor {
    /** Stops results reaching the listener. */
    void unregister();
}
