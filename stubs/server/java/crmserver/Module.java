package crmserver;

/**
 * One module of the server replacement (UserModule for user/*.do, ...): it adds its endpoints to
 * the server. Each module is listed once in CrmServer.MODULES.
 */
public interface Module {

    /** Adds the endpoints with server.open(path, ...) (no login needed) or server.add(path, ...). */
    void register(CrmServer server);
}
