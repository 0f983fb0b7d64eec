package eu.bratavex.openaire.utils;

import eu.bratavex.openaire.thrift.OpenAIREConnector;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class ThriftClient {

	public OpenAIREConnector.Client getConnector() throws TTransportException {
		final TTransport transport = new TSocket("localhost", 7911);
		transport.open();
		final TProtocol protocol = new TBinaryProtocol(transport);
		final OpenAIREConnector.Client client = new OpenAIREConnector.Client(protocol);
		return client;
	}
}
