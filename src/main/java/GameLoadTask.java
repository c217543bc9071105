/**
 * Runs the game canvas's loading step on a worker thread.
 */
final class GameLoadTask implements Runnable {

    private final GameCanvas canvas;

    GameLoadTask(final GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            // Any exception is swallowed so that finishLoading is always called and the load never
            // stays marked as in progress.
            GameCanvas.loadGame(this.canvas);
        } catch (final Exception exception) {
            // Errors are ignored; loading is finished either way.
        }
        GameCanvas.finishLoading(this.canvas);
    }
}
