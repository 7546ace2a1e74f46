package app.cast;

/**
 * Holds the controller; BannerController passes it to the session manager wrapped in i0.
 */
public class CastSessionDelegate implements e.f.b.b.d.s.e_2 {
    public final app.cast.BannerController controller;

    public CastSessionDelegate(BannerController BannerController) {
        this.controller = BannerController;
    }
}
