import java.util.Timer;

//Timer calc for first two splash screen

public final class SplashTimer {
    private final SplashScreen splashScreen;
    
    // Simple constructor that initializes the timer and sets the delay.
    //------------------------------------------------------------------
    public SplashTimer(SplashScreen c) {
        // Each instance installs a new Timer on the screen and schedules one task 2000 ms ahead,
        // but only in phase 0 or 1; in later phases nothing is scheduled.
        this.splashScreen = c;
        //Create timer
        splashScreen.setTimer(new Timer());
        //Schedule the timer using the logo time
        if (splashScreen.getPhase() == 0) 
            {splashScreen.getTimer().schedule(new SplashTimerTask(this), 2000);}
        // Phase is read again here, so a phase that is neither 0 nor 1 leaves the timer with no
        // task.
        if ( splashScreen.getPhase() == 1) 
            {splashScreen.getTimer().schedule(new SplashTimerTask(this), 2000);}
      
    }

    //------------------------------------------------------------------
    // Getter method
    final SplashScreen getSplashScreen() {
        return this.splashScreen;
    }

}
