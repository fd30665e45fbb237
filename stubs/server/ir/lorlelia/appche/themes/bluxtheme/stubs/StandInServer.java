// Stand-in for the servers the code calls by fixed names: the maker's web API (bitsart.ir/AppcheApis/)
// and Aparat's video API (aparat.com/etc/api/). stubs/hosts points those names at this machine; this
// server listens there on port 80, once per JVM, and hands each path to its stand-in.
package ir.lorlelia.appche.themes.bluxtheme.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StandInServer {

    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("bitsart.ir"), 80), 0);
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in server can't listen on port 80", e);
        }
        server.createContext("/AppcheApis/", MakerApi.INSTANCE);
        server.createContext("/etc/api/videoshow/videohash/", AparatApi.INSTANCE);
        server.start();
    }
}
