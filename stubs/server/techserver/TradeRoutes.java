// Replacement of the app's back-end for local runs and tests (stand-in, stubs/server/techserver): trade server routes.
package techserver;

/** The trade server's serviceIds (B01_*, B03_*), registered as "trade/<serviceId>". Filled in separately. */
final class TradeRoutes {

    private TradeRoutes() {
    }

    static void register(TechServer s) {
    }
}
