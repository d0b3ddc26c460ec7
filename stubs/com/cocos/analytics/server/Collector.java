/*
 * Stand-in for the analytics server, which can't be had here: a small collector on a loopback port
 * that takes each batch posted to /upload and keeps what it got. While refusing it answers 503 and
 * keeps nothing.
 */
package com.cocos.analytics.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Collector {
    private final HttpServer server;
    private final List<String> batches = new CopyOnWriteArrayList<>();
    private volatile boolean refusing;

    public Collector() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!refusing) {
                batches.add(body);
            }
            exchange.sendResponseHeaders(refusing ? 503 : 200, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/upload";
    }

    public List<String> batches() {
        return batches;
    }

    public void refuse(boolean refusing) {
        this.refusing = refusing;
    }

    public void stop() {
        server.stop(0);
    }
}
