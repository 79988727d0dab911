/*
 * Runs the SDK end to end against a local server on a free port. It covers a publish and its
 * reply, an asynchronous publish, reuse of one pooled connection, a subscription that receives
 * another client's messages and then stops, tracing and pausing when fetches fail, the HTTP status
 * on a wrong login, a bad port string, and a server that closes in the middle of a reply. Each
 * test gets a fresh server and a WebService logged in to it, and both are closed afterwards.
 */
package com.novell.WebServiceSDK;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import wsstub.WebServiceStandIn;

public class WebServiceTest
{
	private WebServiceStandIn m_server;
	private WebService m_ws;

	@Before
	public void setUp() throws Exception
	{
		// Server and login share a password with a character outside ASCII, so publishing only
		// works if the login carries that character the way the server expects.
		m_server = WebServiceStandIn.start(0, "demo", "s\u00e9cret");
		m_ws = service(new UPLogin("demo", "s\u00e9cret"));
	}

	@After
	public void tearDown()
	{
		m_ws.closeConnections();
		m_server.stop();
	}

	private WebService service(WebServiceLogin login) throws WSException
	{
		WebService ws = new WebService("127.0.0.1", String.valueOf(m_server.getPort()), false);
		ws.setLogin(login);
		return ws;
	}

	private static WSMessage publish(WebService ws, String text) throws WSException
	{
		return publisher(ws, text).publish();
	}

	private static WSPublisher publisher(WebService ws, String text) throws WSException
	{
		WSSoap req = new WSSoap("post", "urn:demo");
		req.addParameter("text", text);
		WSPublisher p = ws.createPublisher();
		p.setSoapObject(req);
		return p;
	}

	@Test(timeout = 20000)
	public void testPublishReadsReply() throws Exception
	{
		// The text mixes a character outside ASCII with the XML special characters, which
		// getEnvelope writes as references; the reply must give them back unchanged.
		WSSoap reply = publish(m_ws, "caf\u00e9 <&>").getSoap();
		assertEquals("postResponse", reply.getMethod());
		assertEquals("urn:demo", reply.getNamespace());
		assertEquals("caf\u00e9 <&>", reply.getParameter("text"));

		LinkedBlockingQueue<WSMessage> told = new LinkedBlockingQueue<WSMessage>();
		WSPublisher p = publisher(m_ws, "later");
		p.addPublishListener(told::add);
		// publishAsync returns at once, and its reply reaches only the listener, so the test waits
		// on the queue for up to ten seconds.
		p.publishAsync();
		assertEquals("later", told.poll(10, TimeUnit.SECONDS).getSoap().getParameter("text"));
	}

	@Test(timeout = 20000)
	public void testTwoMessagesOnePooledConnection() throws Exception
	{
		WSPublisher p = publisher(m_ws, "one");
		p.publish();
		// The pool is a list running from m_cListHead to m_cListTail. After a second publish the
		// same handle must come first and be followed directly by the tail, so only one connection
		// was opened.
		InternalWSConnectionHandle first = m_ws.m_ConnMgr.m_cListHead.getNext();
		assertEquals("two", publish(m_ws, "two").getSoap().getParameter("text"));
		assertSame(first, m_ws.m_ConnMgr.m_cListHead.getNext());
		assertSame(m_ws.m_ConnMgr.m_cListTail, first.getNext());
	}

	@Test(timeout = 20000)
	public void testSubscriberReceivesOthersMessagesThenStops() throws Exception
	{
		LinkedBlockingQueue<WSMessage> got = new LinkedBlockingQueue<WSMessage>();
		WSSubscriber sub = m_ws.createSubscriber();
		sub.startAutoSubscribe(got::add);
		// A second endpoint publishes, since the subscription receives what other clients publish.
		WebService other = service(new UPLogin("demo", "s\u00e9cret"));
		publish(other, "first");
		publish(other, "second");
		assertEquals("first", got.poll(10, TimeUnit.SECONDS).getSoap().getParameter("text"));
		WSSoap second = got.poll(10, TimeUnit.SECONDS).getSoap();
		assertEquals("post", second.getMethod());
		assertEquals("second", second.getParameter("text"));

		sub.stopAutoSubscribe();
		assertFalse(sub.m_subscribeThread.isAlive());
		publish(other, "third");
		// The fetching thread was already joined before the third publish, so nothing can reach
		// the queue after this check.
		assertTrue(got.isEmpty());
		other.closeConnections();
	}

	@Test(timeout = 20000)
	public void testSubscriberReportsFailedFetchesAndPauses() throws Exception
	{
		WebServiceStandIn server = WebServiceStandIn.start(0, null, null);
		WebService ws = new WebService("127.0.0.1", String.valueOf(server.getPort()), false);
		WSSubscriber sub = ws.createSubscriber();
		sub.startAutoSubscribe(m -> {});
		ByteArrayOutputStream traced = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(traced, true));
		WSDebug.setDebug(WSDebug.SUBSCRIBER_TRACE, true);
		try {
			// every fetch fails from now on
			server.stop();
			Thread.sleep(1500);
		}
		finally {
			WSDebug.setDebug(WSDebug.SUBSCRIBER_TRACE, false);
			System.setOut(stdout);
			// stopAutoSubscribe would have to send an unsubscribe to the stopped server, so the
			// flag is cleared directly and the thread is joined.
			sub.m_autoSubscribe = false;
			sub.m_subscribeThread.join();
			ws.closeConnections();
		}
		String s = traced.toString();
		assertTrue(s.contains("failed: " + WebService.m_ResBundle.getString("unableToConnect")));
		// a pause after each failure, not a new fetch at once
		int fetches = s.split("getMessage\\(").length - 1;
		assertTrue("fetches: " + fetches, fetches <= 4);
	}

	@Test(timeout = 20000)
	public void testLoginAndHttpErrorStatus() throws Exception
	{
		try {
			publish(service(new UPLogin("demo", "wrong")), "x");
			fail("wrong password accepted");
		}
		catch (WSException e) {
			assertEquals(WSException.HTTP_ERROR, e.getErrorType());
			assertEquals(401, e.getError());
		}
		// The correct login still works after the refused one.
		assertEquals("x", publish(m_ws, "x").getSoap().getParameter("text"));
	}

	@Test
	public void testBadPortNumber()
	{
		try {
			new WebService("127.0.0.1", "80a", false);
			fail("bad port accepted");
		}
		catch (WSException e) {
			assertEquals(WebService.m_ResBundle.getString("invalidPortNumber"), e.getMessage());
		}
	}

	@Test(timeout = 20000)
	public void testServerClosingMidReply() throws Exception
	{
		// A hand-made server reads the request header up to its blank line, sends a header that
		// promises 500 bytes but only a few of them, and closes the socket.
		ServerSocket ss = new ServerSocket(0);
		new Thread(() -> {
			try (Socket s = ss.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				while (!in.readLine().isEmpty())
					;
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 500\r\n\r\n<soap:Envelope".getBytes("US-ASCII"));
				out.flush();
			}
			catch (Exception e) {
			}
		}).start();
		WebService ws = new WebService("127.0.0.1", String.valueOf(ss.getLocalPort()), false);
		WSPublisher p = publisher(ws, "x");
		// With no time limit, only the closed connection can end the wait, so the error must be
		// connectionClosed and not timeout.
		p.setTimeout(0L);
		try {
			p.publish();
			fail("publish() returned a cut reply");
		}
		catch (WSException e) {
			assertEquals(WebService.m_ResBundle.getString("connectionClosed"), e.getMessage());
		}
		ss.close();
	}
}
