/*
 * Tracks XmlRequestTasks in a concurrent map keyed by each task's taskKey, alongside an executor
 * and client.
 */
package app.network;

import com.valritix.mbcphone.application.MBSClient;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.apache.http.client.methods.HttpUriRequest;

import app.request.XmlRequestTask;

import app.attachment.upload.ApiRequest;

public final class RequestManager {
    public ConcurrentHashMap requests;
    public ExecutorService executor;
    public MBSClient client;

    /**
     * Aborts the underlying HTTP request only when the task has both a request builder and a built
     * request; otherwise it does nothing.
     */
    public static void abortRequest(XmlRequestTask pending) {
        ApiRequest apiRequest = pending.getRequestBuilder();
        if (apiRequest != null) {
            HttpUriRequest request = apiRequest.getRequest();
            if (request != null) {
                request.abort();
            }
        }
    }

    public final void removeRequest(XmlRequestTask request) {
        // ConcurrentHashMap rejects null keys, so a task with a null taskKey makes this throw
        // NullPointerException.
        this.requests.remove(request.taskKey);
    }
}
