/**
 * Repaints the game canvas and waits for the repaint to finish.
 */
final class RepaintTask implements Runnable {

    /**
     * Runnable that calls repaint and then serviceRepaints, so run returns only after the paint is
     * done.
     */
    private final GameCanvas canvas;

    RepaintTask(final GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        this.canvas.repaint();
        this.canvas.serviceRepaints();
    }
}
