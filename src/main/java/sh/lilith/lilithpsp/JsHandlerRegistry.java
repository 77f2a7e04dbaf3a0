package sh.lilith.lilithpsp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The page's jsbridge handlers by name, and the requests the page posted for them. */
public class JsHandlerRegistry {
    private static final JsHandlerRegistry INSTANCE = new JsHandlerRegistry();

    private final Map<String, JsResponder> handlers = new ConcurrentHashMap<>();
    private final Map<String, String> requests = new ConcurrentHashMap<>();

    public static JsHandlerRegistry getInstance() {
        return INSTANCE;
    }

    /** Never null: a handler is made for a new name. */
    public JsResponder getHandler(String handlerName) {
        JsResponder responder = handlers.get(handlerName);
        if (responder == null) {
            responder = new JsResponder(handlerName);
            handlers.put(handlerName, responder);
        }
        return responder;
    }

    public void putRequest(String handlerName, String param) {
        requests.put(handlerName, param == null ? "{}" : param);
    }

    String takeRequest(String handlerName) {
        return requests.remove(handlerName);
    }

    public void clear() {
        handlers.clear();
        requests.clear();
    }
}
