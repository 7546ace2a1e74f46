package app.cast;

/**
 * Holds the controller; BannerController passes it to the session manager wrapped in i0.
 */
public class CastSessionDelegate implements e.f.b.b.d.s.e_2 {
    public final app.cast.BannerController controller;

    public CastSessionDelegate(BannerController BannerController) {
        this.controller = BannerController;
    }

    /**
     * Once a receiver is on the network (any state but 1, no devices), the hint that points at the
     * cast button is shown (once, as setupMenu built it).
     */
    @Override
    public void a(int castState) {
        if (castState != 1 && controller.discoveryMenu != null) {
            controller.discoveryMenu.show();
        }
    }
}
