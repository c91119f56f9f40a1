/*
 * Runnable that removes every child view from its owner's container whenever it runs.
 */
package ad.splash.controller;

/**
 * Clears the splash ad container
 */
public class ContainerClearTask implements Runnable {
    public final SplashAdImpl owner;

    public ContainerClearTask(SplashAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.container.removeAllViews();
    }
}
