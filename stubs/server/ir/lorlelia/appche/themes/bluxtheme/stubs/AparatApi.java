// Stand-in for Aparat's video API (videoshow/videohash/<uid>).
package ir.lorlelia.appche.themes.bluxtheme.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class AparatApi implements HttpHandler {

    public static final AparatApi INSTANCE = new AparatApi();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
