// Stand-in for the maker's web API (SubmitMe.php, AppShouldBlock.php, SubmitPayment.php).
package ir.lorlelia.appche.themes.bluxtheme.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class MakerApi implements HttpHandler {

    public static final MakerApi INSTANCE = new MakerApi();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
