package crmserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A logged-in session (JSESSIONID): the user's id and whatever the modules keep for it. */
public class Session {

    public final String id;
    public final Object userId;
    public final Map<String, Object> attributes = new ConcurrentHashMap<>();

    Session(String id, Object userId) {
        this.id = id;
        this.userId = userId;
    }
}
