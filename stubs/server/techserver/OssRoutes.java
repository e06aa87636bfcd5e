// Replacement of the app's back-end for local runs and tests (stand-in, stubs/server/techserver): notice, upload, link and page routes.
package techserver;

final class OssRoutes {

    private OssRoutes() {
    }

    static void register(TechServer s) {
    }
}
