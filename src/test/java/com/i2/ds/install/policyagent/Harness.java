/*
 * Gives each test run its own folder tree, can serve files from it over HTTP, and starts the
 * program in a separate JVM whose home, working and temp directories point into that tree. A test
 * builds a Harness, calls serve() or local() to supply the install files, then run(), which waits
 * for the process, stops any server and returns the exit code and merged output. The server field
 * is shared: pnpServer() reads its port and run() stops it, so serve() must come first and a
 * served run needs its own serve().
 */
package com.i2.ds.install.policyagent;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Test helper: a folder for each run, the install web server from stubs/server (or a copy of
 * it) and the program run as a process through Driver.
 */
class Harness
{
    final File root;
    final File home;
    final File work;
    final File served;
    HttpServer server;

    /** A new folder under target/ with home/, work/ and served/, a copy of stubs/server. */
    Harness(String name) throws IOException
    {
        root = new File("target/runs/" + name).getAbsoluteFile();
        // Clears any earlier run of the same name first, because copy() uses Files.copy without
        // replacing and would fail on files left in served/.
        delete(root.toPath());
        home = new File(root, "home");
        work = new File(root, "work");
        served = new File(root, "served");
        home.mkdirs();
        work.mkdirs();
        // served/ itself is made by copy(): the first walked path is stubs/server, which
        // relativizes to an empty path and so resolves to served/.
        copy(new File("stubs/server").toPath(), served.toPath());
    }

    /** Serves the served/ folder as the install web server; returns its address. */
    String serve() throws IOException
    {
        // Port 0 lets the system pick a free port, read back later through getAddress().
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The request path, such as /i2Install/config.properties, is resolved beneath served/.
            File file = new File(served, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets 404 and an empty file 200; in both cases a length of -1 tells
            // the server that no body follows.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The server's address as PNP_SERVER reads it. */
    String pnpServer()
    {
        // Reads the port of the running server, so serve() must have been called first.
        return "-DPNP_SERVER=http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Puts config.properties and AppStarterStandAlone.jar in work/, for local mode. */
    void local() throws IOException
    {
        // Files.walk on a single file yields just that file, which relativizes to an empty path,
        // so copy() writes it to exactly the given target.
        copy(new File(served, "i2Install/config.properties").toPath(), new File(work, "config.properties").toPath());
        copy(new File(served, "AppStarterStandAlone.jar").toPath(), new File(work, "AppStarterStandAlone.jar").toPath());
    }

    /** Runs the program in work/ with a silent, temporary setting, then these options and arguments. */
    Run run(String java, String[] options, String... args) throws Exception
    {
        // The class path is the code sources of AgentManager and Driver; the properties send home,
        // working and temp files into the run's folder and make the program silent.
        List<String> command = new ArrayList<>(Arrays.asList(java, "-cp",
            location(AgentManager.class) + File.pathSeparator + location(Driver.class),
            "-Duser.home=" + home, "-Dpreuser.dir=" + work, "-Dpolicyagent.silent=TRUE",
            "-Djava.io.tmpdir=" + root));
        // Options go before the main class name, so they reach the JVM as options; args follow it
        // and reach Driver.
        command.addAll(Arrays.asList(options));
        command.add(Driver.class.getName());
        command.addAll(Arrays.asList(args));
        File output = new File(root, "output.txt");
        // Standard output and error go to one file, rewritten on each run.
        Process process = new ProcessBuilder(command).directory(work).redirectErrorStream(true)
            .redirectOutput(output).start();
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        // Killing and waiting even after a normal end makes sure the process is gone, so
        // exitValue() below cannot throw.
        process.destroyForcibly().waitFor();
        // The server lives for a single run.
        if (server != null)
            server.stop(0);
        assertTrue("the program did not end:\n" + read(output), ended);
        return new Run(process.exitValue(), read(output));
    }

    Run run(String[] options, String... args) throws Exception
    {
        // Uses the java launcher of the JVM running the tests.
        return run(new File(System.getProperty("java.home"), "bin/java").getPath(), options, args);
    }

    /**
     * Lets a call pass an option array ahead of the varargs arguments.
     */
    static String[] options(String... options)
    {
        return options;
    }

    static String location(Class<?> c) throws Exception
    {
        // The jar or class folder the class was loaded from.
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static void write(File file, String text) throws IOException
    {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static void copy(Path from, Path to) throws IOException
    {
        try (Stream<Path> paths = Files.walk(from))
        {
            // Files.walk visits a parent before its children, so each directory exists before the
            // files in it are copied.
            for (Path p : (Iterable<Path>)paths::iterator)
            {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(target);
                else
                    Files.copy(p, target);
            }
        }
    }

    static void delete(Path path) throws IOException
    {
        // A symbolic link to a directory is removed as a link, without descending into its target.
        if (Files.isDirectory(path, java.nio.file.LinkOption.NOFOLLOW_LINKS))
            try (Stream<Path> children = Files.list(path))
            {
                for (Path child : (Iterable<Path>)children::iterator)
                    delete(child);
            }
        // deleteIfExists lets a path that was never created pass without error.
        Files.deleteIfExists(path);
    }

    /**
     * Exit code and combined output of one run; toString() serves as the assertion message.
     */
    static class Run
    {
        final int exit;
        final String output;

        Run(int exit, String output)
        {
            this.exit = exit;
            this.output = output;
        }

        public String toString()
        {
            return "exit " + exit + ":\n" + output;
        }
    }
}
