/*
 * Subclasses share one started context; the helpers below give them HTTP GET with encoded queries,
 * JMS send with a wait for a matching reply, per-tenant table clearing, polling and placeholder
 * recording files.
 */
package com.gartemex.cti.record;

import cti.EventMessage;

import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The started application against MariaDB and ActiveMQ, its folders in a temporary directory.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
public abstract class ServiceTestSupport {
	/**
	 * Created once per JVM in the static block, before Spring reads the properties below; an
	 * IOException makes class initialization fail.
	 */
	protected static final Path ROOT;
	static {
		try {
			ROOT = Files.createTempDirectory("cti-record");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Registered before the context starts, so the application writes recordings, temporary files
	 * and zips under ROOT.
	 */
	@DynamicPropertySource
	static void folders(DynamicPropertyRegistry registry) {
		registry.add("jingle-cti-recordNFSPath", () -> ROOT.resolve("records").toString());
		registry.add("jingle-cti-orkaudioPath", () -> ROOT.resolve("orkaudio").toString());
		registry.add("jingle-cti-zipPath", () -> ROOT.resolve("zips").toString());
	}

	@LocalServerPort
	protected int port;
	@Autowired
	protected JdbcTemplate jdbc;
	/**
	 * The same broker the application uses.
	 */
	@Value("${jms.BrokerUrl}")
	private String brokerUrl;

	/** GET path with the pairs name, value URL-encoded into the query string. */
	protected HttpResponse<String> get(String path, String... pairs) throws Exception {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			// Only values are encoded: ("a","b c") gives ?a=b+c, which URLDecoder in the servlet
			// turns back into a space.
			query.append(i == 0 ? "?" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path + query)).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Sends body (a String as TextMessage, else as ObjectMessage) to the queue or topic, then returns
	 * the first reply on topic RecordEvent that matches, or null after a few seconds.
	 */
	protected EventMessage send(boolean queue, String name, Object body, Predicate<EventMessage> reply) throws JMSException {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(brokerUrl);
		// ObjectMessage bodies are deserialized only from these packages, and reply events are cti
		// types.
		factory.setTrustedPackages(Arrays.asList("cti", "java.lang", "java.util"));
		Connection connection = factory.createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// The topic consumer exists before the send, since a non-durable topic subscriber
			// misses messages published earlier.
			MessageConsumer replies = session.createConsumer(session.createTopic("RecordEvent"));
			session.createProducer(queue ? session.createQueue(name) : session.createTopic(name)).send(body instanceof String
					? session.createTextMessage((String) body) : session.createObjectMessage((Serializable) body));
			long end = System.currentTimeMillis() + 5000;
			// A null predicate sends only and returns null at once.
			while (reply != null && System.currentTimeMillis() < end) {
				// Waits at most 200 ms per try so the five-second deadline is checked often; every
				// reply must be an ObjectMessage holding an EventMessage.
				ObjectMessage message = (ObjectMessage) replies.receive(200);
				if (message != null && reply.test((EventMessage) message.getObject())) {
					return (EventMessage) message.getObject();
				}
			}
			return null;
		} finally {
			// Closing the connection also closes its session, producer and consumer.
			connection.close();
		}
	}

	protected void clear(long tenantId, String... tables) {
		for (String table : tables) {
			// Table names go into the SQL text; only the tenant id is bound.
			jdbc.update("DELETE FROM " + table + " WHERE tenant_id = ?", tenantId);
		}
	}

	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times 100 ms, about ten seconds, and returns quietly on timeout; callers
		// assert afterwards.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	protected static Path write(Path file) throws IOException {
		Files.createDirectories(file.getParent());
		// Four ASCII bytes RIFF; parent folders are created first.
		return Files.write(file, new byte[] {'R', 'I', 'F', 'F'});
	}
}
