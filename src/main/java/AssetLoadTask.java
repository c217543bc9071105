/**
 * Runs the game canvas's asset loading on a worker thread.
 */
final class AssetLoadTask implements Runnable {

    private final GameCanvas canvas;

    AssetLoadTask(final GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            // Any exception is swallowed so that finishLoading is always called, even after a
            // failed asset load.
            GameCanvas.loadAssets(this.canvas);
        } catch (final Exception exception) {
            // Errors are ignored; loading is finished either way.
        }
        GameCanvas.finishLoading(this.canvas);
    }
}
