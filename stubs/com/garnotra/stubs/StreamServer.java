package com.garnotra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stands in for the two live stream servers at Config's addresses: an HTTP server on 127.0.0.1
 * that streams a generated tone as 16-bit PCM WAV, one second long, at /abisalim (440 Hz) and
 * /atik (660 Hz); any other path answers 404.
 */
public class StreamServer {
    private static final int RATE = 8000;
    private final HttpServer server;

    public StreamServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/abisalim", exchange -> stream(exchange, 440));
        server.createContext("/atik", exchange -> stream(exchange, 660));
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void stream(HttpExchange exchange, int frequency) throws IOException {
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * RATE).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 2 * RATE).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(2 * RATE)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * RATE);
        for (int i = 0; i < RATE; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * frequency * i / RATE)));
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.capacity());
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(wav.array());
        }
    }
}
