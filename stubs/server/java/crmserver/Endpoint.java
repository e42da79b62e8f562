package crmserver;

/** One endpoint of the server replacement: computes the reply from the request and the store. */
public interface Endpoint {

    Reply handle(Request request) throws Exception;
}
