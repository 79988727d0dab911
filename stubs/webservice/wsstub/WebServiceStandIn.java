package wsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stands in for the web-service server the WebServiceSDK client talks to (it cannot be had).
 * SOAP 1.1 over HTTP/1.1 with kept-alive connections, on the loopback address:
 * <ul>
 * <li>any operation is a published message: it is answered with {@code <op>Response}
 *     holding the request's parameters, and queued for every subscriber;</li>
 * <li>{@code subscribe} / {@code unsubscribe} (parameter {@code subscriber}) are subscription
 *     updates, answered with a bare 200; unsubscribing ends a fetch held for that subscriber;</li>
 * <li>{@code getMessage} (parameters {@code subscriber}, {@code wait}) answers with the next message
 *     queued for the subscriber, waiting for one when {@code wait} is true; a bare 200 if none.</li>
 * </ul>
 * With a user name and password it answers 401 to requests without their HTTP Basic credentials.
 */
public class WebServiceStandIn implements HttpHandler
{
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final HttpServer m_server;
	private final ExecutorService m_executor = Executors.newCachedThreadPool();
	private final String m_auth;
	// subscriber id -> the envelopes waiting for it
	private final Map<String, LinkedList<byte[]>> m_queues = new HashMap<String, LinkedList<byte[]>>();
	private boolean m_stopped;

	private WebServiceStandIn(int port, String user, String password) throws IOException
	{
		m_auth = user == null ? null : "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_server.createContext("/", this);
		// a held fetch keeps its thread, so each exchange gets one
		m_server.setExecutor(m_executor);
		m_server.start();
	}

	/**
	 * Start the server
	 * @param port the port, 0 for a free one
	 * @param user the user name required, or null to require no login
	 * @param password the password required
	 * @return the running server
	 */
	public static WebServiceStandIn start(int port, String user, String password) throws IOException
	{
		return new WebServiceStandIn(port, user, password);
	}

	public int getPort()
	{
		return m_server.getAddress().getPort();
	}

	public void stop()
	{
		synchronized (m_queues) {
			m_stopped = true;
			m_queues.notifyAll();
		}
		m_server.stop(0);
		m_executor.shutdownNow();
	}

	/** java wsstub.WebServiceStandIn port [user password] */
	public static void main(String[] args) throws IOException
	{
		WebServiceStandIn s = start(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
		System.out.println("Web service stand-in on http://127.0.0.1:" + s.getPort() + "/");
	}

	public void handle(HttpExchange ex) throws IOException
	{
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			if (m_auth != null && !m_auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"webservice\"");
				reply(ex, 401, null);
				return;
			}
			Element op;
			try {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				op = child(child(f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement()));
			}
			catch (Exception e) {
				reply(ex, 500, fault("Client", "not a SOAP message: " + e));
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			StringBuilder echo = new StringBuilder();
			for (Element p = child(op); p != null; p = next(p.getNextSibling())) {
				params.put(p.getLocalName(), p.getTextContent());
				echo.append('<').append(p.getLocalName()).append('>').append(escape(p.getTextContent()))
						.append("</").append(p.getLocalName()).append('>');
			}
			String id = params.get("subscriber");
			String name = op.getLocalName();
			if ("subscribe".equals(name) || "unsubscribe".equals(name)) {
				synchronized (m_queues) {
					if ("subscribe".equals(name))
						m_queues.put(id, new LinkedList<byte[]>());
					else
						m_queues.remove(id);
					m_queues.notifyAll();
				}
				reply(ex, 200, null);
			}
			else if ("getMessage".equals(name)) {
				fetch(ex, id, "true".equals(params.get("wait")));
			}
			else {
				synchronized (m_queues) {
					for (LinkedList<byte[]> q : m_queues.values())
						q.add(body);
					m_queues.notifyAll();
				}
				String ns = op.getNamespaceURI();
				String tag = (ns == null ? "" : "m:") + name + "Response";
				reply(ex, 200, envelope("<" + tag + (ns == null ? "" : " xmlns:m=\"" + escape(ns) + "\"") + ">"
						+ echo + "</" + tag + ">").getBytes(StandardCharsets.US_ASCII));
			}
		}
		finally {
			ex.close();
		}
	}

	private void fetch(HttpExchange ex, String id, boolean wait) throws IOException
	{
		byte[] msg = null;
		synchronized (m_queues) {
			LinkedList<byte[]> q = m_queues.get(id);
			if (q == null) {
				reply(ex, 500, fault("Client", "not subscribed: " + id));
				return;
			}
			try {
				// waits until a message is queued, or the subscription or the server ends
				while (wait && q.isEmpty() && m_queues.get(id) == q && !m_stopped)
					m_queues.wait();
			}
			catch (InterruptedException e) {
				return;
			}
			msg = q.poll();
		}
		reply(ex, 200, msg);
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException
	{
		if (body != null)
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		// -1 sends Content-length: 0; never 0, which would send the body chunked
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
	}

	private static byte[] fault(String code, String text)
	{
		return envelope("<soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>" + escape(text)
				+ "</faultstring></soap:Fault>").getBytes(StandardCharsets.US_ASCII);
	}

	private static String envelope(String body)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>";
	}

	private static Element child(Node n)
	{
		return next(n.getFirstChild());
	}

	private static Element next(Node n)
	{
		while (n != null && !(n instanceof Element))
			n = n.getNextSibling();
		return (Element) n;
	}

	// XML text in ASCII: other characters become character references
	private static String escape(String s)
	{
		StringBuilder b = new StringBuilder();
		s.codePoints().forEach(c -> {
			if (c == '<') b.append("&lt;");
			else if (c == '>') b.append("&gt;");
			else if (c == '&') b.append("&amp;");
			else if (c == '"') b.append("&quot;");
			else if (c > 126) b.append("&#").append(c).append(';');
			else b.append((char) c);
		});
		return b.toString();
	}
}
