package sh.lilith.lilithpsp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The page's jsbridge handlers by name, and the requests the page posted for them. */
public class JsHandlerRegistry {
    private static final JsHandlerRegistry INSTANCE = new JsHandlerRegistry();

    private final Map<String, String> requests = new ConcurrentHashMap<>();

    public static JsHandlerRegistry getInstance() {
        return INSTANCE;
    }

    /** Never null. */
    public JsResponder getHandler(String handlerName) {
        return new JsResponder(handlerName);
    }

    public void putRequest(String handlerName, String param) {
        requests.put(handlerName, param == null ? "{}" : param);
    }

    String takeRequest(String handlerName) {
        return requests.remove(handlerName);
    }

    public void clear() {
        requests.clear();
    }
}
