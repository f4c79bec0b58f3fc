// Stand-in for the push server: keeps each device's token, over HTTPS on 127.0.0.1:443.
package example.push;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class PushServer {

	public final Map<String, String> rows = new ConcurrentHashMap<String, String>();
	private final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);

	public PushServer() throws Exception {
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/api/updateDeviceDetail.php", exchange -> {
			Map<String, String> param = new HashMap<String, String>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
				String[] nameValue = pair.split("=", 2);
				param.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
			}
			String row = String.format("{\"deviceId\":\"%s\",\"packageApp\":\"%s\",\"deviceToken\":\"%s\"}",
					param.get("deviceId"), param.get("packageApp"), param.get("deviceToken"));
			rows.put(param.get("deviceId") + " " + param.get("packageApp"), param.get("deviceToken"));
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(row.getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
