/*
 * Opens a Thrift socket connection to the connector server on localhost at OpenAIREServer.PORT and
 * wraps it in the generated client, using the binary protocol. Every getConnector call opens a new
 * connection.
 */
package eu.bratavex.openaire.utils;

import eu.bratavex.openaire.thrift.OpenAIREConnector;
import eu.bratavex.openaire.thrift.OpenAIREServer;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class ThriftClient {

	public OpenAIREConnector.Client getConnector() throws TTransportException {
		final TTransport transport = new TSocket("localhost", OpenAIREServer.PORT);
		transport.open();
		final TProtocol protocol = new TBinaryProtocol(transport);
		return new OpenAIREConnector.Client(protocol);
	}
}
