/*
 * Wires the service with Spring: a JDBC data source and its transaction manager, lookup and alert
 * services read from a folder and a file, the claim and alert connectors built on them, and the
 * combined connector served over Thrift. Spring hands each bean to the next through method
 * parameters, so creation follows those dependencies. The Thrift server starts serving while the
 * context is still being built and is stopped when the context closes.
 */
package eu.bratavex.openaire.thrift;

import eu.bratavex.api.enabling.ISLookUpService;
import eu.bratavex.api.functionality.AlertService;
import eu.bratavex.stubs.FileAlertService;
import eu.bratavex.stubs.FolderLookUpService;

import gr.uoa.di.driver.util.ServiceLocator;

import java.io.IOException;
import java.nio.file.Paths;

import javax.sql.DataSource;

import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Starts the service: the connectors joined as the settings in openaire.properties say (a system
 * property of the same name wins), served on the Thrift port that ThriftClient uses.
 */
@Configuration
@EnableTransactionManagement
@PropertySource("classpath:openaire.properties")
public class OpenAIREServer {

	/**
	 * Fixed, so a second instance on the same host fails with a TTransportException when it binds.
	 */
	public static final int PORT = 7911;

	/**
	 * The shutdown hook closes the context when the JVM exits, and closing calls the server's
	 * stop. The serving thread keeps the JVM running after main returns.
	 */
	public static void main(String[] args) {
		new AnnotationConfigApplicationContext(OpenAIREServer.class).registerShutdownHook();
	}

	@Bean
	public DataSource dataSource(@Value("${jdbc.url}") String url, @Value("${jdbc.user}") String user, @Value("${jdbc.password}") String password) {
		// DriverManagerDataSource opens a new connection for each request and keeps no pool.
		return new DriverManagerDataSource(url, user, password);
	}

	@Bean
	public PlatformTransactionManager transactionManager(DataSource dataSource) {
		// Backs the transactions enabled on this class with connections from the same data source.
		return new DataSourceTransactionManager(dataSource);
	}

	@Bean
	public ServiceLocator<ISLookUpService> lookupServiceLocator(@Value("${lookup.profiles}") String folder) {
		return new ServiceLocator<>(new FolderLookUpService(Paths.get(folder)));
	}

	@Bean
	public ServiceLocator<AlertService> alertServiceLocator(@Value("${alert.results}") String file) throws IOException {
		return new ServiceLocator<>(new FileAlertService(Paths.get(file)));
	}

	@Bean
	public ClaimConnector claimConnector(DataSource dataSource, ServiceLocator<ISLookUpService> lookupServiceLocator, @Value("${directClaimAPIUrl}") String directClaimAPIUrl) {
		ClaimConnector claimConnector = new ClaimConnector();
		claimConnector.setDatasource(dataSource);
		claimConnector.setLookupServiceLocator(lookupServiceLocator);
		claimConnector.setDirectClaimAPIUrl(directClaimAPIUrl);
		return claimConnector;
	}

	@Bean
	public AlertConnector alertConnector(ServiceLocator<AlertService> alertServiceLocator) {
		AlertConnector alertConnector = new AlertConnector();
		alertConnector.setAlertServiceLocator(alertServiceLocator);
		return alertConnector;
	}

	@Bean
	public OpenAIREConnectorImpl openAIREConnector(ClaimConnector claimConnector, AlertConnector alertConnector) {
		OpenAIREConnectorImpl impl = new OpenAIREConnectorImpl();
		impl.setClaimConnector(claimConnector);
		impl.setAlertConnector(alertConnector);
		return impl;
	}

	@Bean(destroyMethod = "stop")
	public TServer server(OpenAIREConnectorImpl impl) throws TTransportException {
		// The socket binds to PORT as it is built, so a port already in use fails this bean and
		// the whole context.
		TServer server = new TThreadPoolServer(new TThreadPoolServer.Args(new TServerSocket(PORT))
				.processor(new OpenAIREConnector.Processor<>(impl)));
		// serve() blocks until stop is called, so it runs on its own named thread and this method
		// can return the server to Spring.
		new Thread(server::serve, "thrift-server").start();
		return server;
	}
}
