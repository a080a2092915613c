// Stand-in for the OctopusX ad server (not reachable here): answers a request with a placeholder
// MRAID banner, 320 x 50 dp, whose markup names the zone; a tap on it opens the zone's link.
package kk.octopusx;

public final class OXAdServer {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 50;

    private OXAdServer() {
    }

    public static String creative(OXRequest request) {
        return "<a href=\"https://ads.example.com/" + request.zoneId + "\" style=\"display:block;width:"
                + WIDTH + "px;height:" + HEIGHT + "px;background:#3F51B5;color:#fff;line-height:" + HEIGHT
                + "px\">Ad " + request.zoneId + "</a>";
    }
}
