/*
 * Serves one fixed DASH stream over HTTP on a loopback port picked at startup, so download tests
 * can run without a real network. Each request under /dash/ is counted and answered from the mpd
 * text, from a made body for init.mp4 and for numbered segments in range, or with a 404. Tests
 * change the public volatile fields between or during downloads to shift the segment range, slow
 * the segments or drop Content-Length.
 */
package com.bratetix.renewal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test stand-in for a content server: a loopback HTTP server with a made DASH stream, manifest.mpd
 * with init.mp4 and SEGMENTS media segments of SEGMENT_SIZE bytes.
 */
public class DashTestServer {
    public static final int SEGMENTS = 10;
    public static final int SEGMENT_SIZE = 4096;
    public static final String MPD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT20S\""
            + " minBufferTime=\"PT2S\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\">\n"
            + " <Period id=\"0\" start=\"PT0S\">\n"
            + "  <AdaptationSet mimeType=\"video/mp4\" contentType=\"video\">\n"
            + "   <Representation id=\"v1\" bandwidth=\"100000\" codecs=\"avc1.42c01e\" width=\"320\" height=\"240\">\n"
            + "    <SegmentTemplate timescale=\"1000\" duration=\"2000\" startNumber=\"1\" initialization=\"init.mp4\" media=\"seg-$Number$.m4s\"/>\n"
            + "   </Representation>\n  </AdaptationSet>\n </Period>\n</MPD>\n";

    private final HttpServer server;
    /**
     * Counts every request under /dash/, whether it was answered or refused.
     */
    public final AtomicInteger requests = new AtomicInteger();
    /** Delay before each media segment is answered. */
    public volatile long segmentDelayMs;
    /** The manifest served, and the number of the first of the SEGMENTS media segments served. */
    public volatile String mpd = MPD;
    /**
     * Must agree with the startNumber written in mpd; otherwise the client asks for segments that
     * this server answers with 404.
     */
    public volatile int startNumber = 1;
    /** Answers without Content-Length (chunked transfer). */
    public volatile boolean chunked;
    /**
     * Counts the 404 answers, so a test can show that no request fell outside the served range.
     */
    public final AtomicInteger notFound = new AtomicInteger();

    public DashTestServer() throws IOException {
        // Port 0 lets the system pick a free port, which manifestUrl reads back; backlog 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dash/", exchange -> {
            requests.incrementAndGet();
            String name = exchange.getRequestURI().getPath().substring("/dash/".length());
            byte[] body = null;
            // The && terms bind tighter than ||, so init.mp4 is served whatever startNumber is.
            // "seg-10.m4s" parses to 10 and, with startNumber 1, is served because 1 <= 10 < 11;
            // "seg-11.m4s" gets a 404.
            if (name.equals("manifest.mpd")) {
                body = mpd.getBytes(StandardCharsets.UTF_8);
            } else if (name.equals("init.mp4") || name.matches("seg-\\d+\\.m4s")
                    && Integer.parseInt(name.substring(4, name.length() - 4)) >= startNumber
                    && Integer.parseInt(name.substring(4, name.length() - 4)) < startNumber + SEGMENTS) {
                body = new byte[SEGMENT_SIZE];
                // Each byte equals the name's length, such as 8 for init.mp4 and 9 for seg-1.m4s;
                // the tests check only file sizes.
                Arrays.fill(body, (byte) name.length());
                try {
                    // Only media segments wait; the manifest and init.mp4 are answered at once.
                    Thread.sleep(name.startsWith("seg-") ? segmentDelayMs : 0);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the catch cleared; the answer is still
                    // sent.
                    Thread.currentThread().interrupt();
                }
            }
            if (body == null) {
                notFound.incrementAndGet();
                // A length of -1 sends the headers with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // A length of 0 makes HttpServer use chunked transfer with no Content-Length;
                // otherwise the exact body length is declared.
                exchange.sendResponseHeaders(200, chunked ? 0 : body.length);
                exchange.getResponseBody().write(body);
            }
            // Closing the exchange ends the answer, including the final chunk when chunked
            // transfer is used.
            exchange.close();
        });
        server.start();
    }

    public String manifestUrl() {
        // Built from the port the constructor bound, so it is valid only while the server runs.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/dash/manifest.mpd";
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
