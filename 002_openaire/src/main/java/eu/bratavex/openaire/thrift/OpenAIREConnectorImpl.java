/*
 * Implements the Thrift service interface by passing each call to ClaimConnector for claims and to
 * AlertConnector for alert subscriptions and results. Both connectors are injected through setters
 * before any call. Arguments pass through unchanged, except that getAllClaimedPublications turns
 * its millisecond bounds into Date objects. Failures are logged and rethrown as TException, the
 * only exception these methods declare, so Thrift clients receive a single error type. Claim
 * methods catch any Exception, while alert methods catch only the checked exceptions they name, so
 * a runtime exception from AlertConnector propagates unwrapped.
 */
package eu.bratavex.openaire.thrift;

import eu.bratavex.api.functionality.AlertServiceException;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.thrift.TException;

public class OpenAIREConnectorImpl implements OpenAIREConnector.Iface {

	private static final Logger	logger = Logger.getLogger(OpenAIREConnectorImpl.class);
	
	/**
	 * If this is not set, the resulting NullPointerException is caught by the claim methods'
	 * catch-all and reaches the client as a TException.
	 */
	private ClaimConnector	claimConnector;
	/**
	 * If this is not set, the NullPointerException is not caught by the alert methods' specific
	 * catch clauses and propagates as is.
	 */
	private AlertConnector	alertConnector;
	
	
	/**
	 * @param claimConnector the claimConnector to set
	 */
	public void setClaimConnector(ClaimConnector claimConnector) {
		this.claimConnector = claimConnector;
	}

	/**
	 * @param alertConnector the alertConnector to set
	 */
	public void setAlertConnector(AlertConnector alertConnector) {
		this.alertConnector = alertConnector;
	}

	/**
	 * user must match the stored agent exactly; an unknown user yields an empty list, not an
	 * error.
	 */
	@Override
	public List<Claim> getClaimedPublications(String user)
			throws TException {
		try {
			return claimConnector.getClaimedPublications(user);
		} catch (Exception e) {
			logger.error("Error retrieving claimed publications (user: " + user +")", e);
			throw new TException("Error retrieving claimed publications (user: " + user +")", e);
		}
	}


	/**
	 * from and to are epoch milliseconds and both are inclusive. For example, from=0 and
	 * to=86400000 covers the first UTC day of 1970; claims whose agent is inference are excluded.
	 */
	@Override
	public List<Claim> getAllClaimedPublications(long from, long to) throws TException {
		try {
			return claimConnector.getClaimedPublications(new Date(from), new Date(to));
		} catch (Exception e) {
			logger.error("Error retrieving claimed publications", e);
			throw new TException("Error retrieving claimed publications", e);
		}
	}

	
	/**
	 * Returns the result id computed by ClaimConnector, including for an openaire source, where no
	 * claim row is written. The wrapped TException carries the cause but no message of its own.
	 */
	@Override
	public String insertDocument(String originalId, String source, String title, String description, String access_mode, String embargoEndDate, List<Author> authors, String url,
			String dcSource, String userEmail, List<String> subjects, String publicationDate, String publisher, String language, String category, String doi, List<Project4Index> project4Indexes, List<String> concepts)  throws TException {
		try {
			logger.info("concepts "+concepts);
			return claimConnector.insertDocument(
					originalId, 
					source, 
					title, 
					description, 
					access_mode, 
					embargoEndDate, 
					authors, 
					url, 
					dcSource, 
					userEmail, 
					subjects, 
					publicationDate, 
					publisher, 
					language, 
					category, 
					doi, 
					project4Indexes, 
					concepts);
		} catch (Exception e) {
			logger.error("Error adding document", e);
			throw new TException(e);
		}
	}
	
	/**
	 * docId becomes the stored claim's resultid unchanged, with no prefix mapping applied.
	 */
	@Override
	public void insertConcept(String docId, String documentSource, String concept, String userEmail, String doi)  throws TException {
		try {
			claimConnector.insertConceptRelation(docId, documentSource, concept, userEmail, doi);
		} catch (Exception e) {
			logger.error("Error adding concept relation", e);
			throw new TException(e);
		}
	}
	
	/**
	 * A documentSource of "openaire" is treated specially downstream: the relation XML is built
	 * without a source.
	 */
	@Override
	public void insertProjectRelation(String docId, String documentSource, Project project, String userEmail)  throws TException {
		try {
			claimConnector.insertProjectRelation(docId, documentSource, project, userEmail);
		} catch (Exception e) {
			logger.error("Error adding project relation", e);
			throw new TException(e);
		}
	}
	
	@Override
	public void insertResultRelation(String sourceResultId, String sourceResultType, String sourceResultSource, String targetResultId, String targetResultType, String userEmail)  throws TException {
		try {
			claimConnector.insertResultRelation(sourceResultId, sourceResultType, sourceResultSource, targetResultId, targetResultType, userEmail);
		} catch (Exception e) {
			logger.error("Error adding result relation", e);
			throw new TException(e);
		}
	}


	/**
	 * limit and offset are passed unchanged to the alert service. Only AlertServiceException is
	 * wrapped; any other exception passes through.
	 */
	@Override
	public List<AlertSubscription> getSubscriptions(String alertMode, String subscriber, int limit, int offset) throws TException {
		try {
			return alertConnector.getSubscriptions(alertMode, subscriber, limit, offset);
		} catch (AlertServiceException e) {
			logger.error("Error retrieving subscriptions (alert mode: " + alertMode +", subscriber: " + subscriber +", limit: " + limit+", offset: " + offset +")", e);
			throw new TException("Error retrieving subscriptions (alert mode: " + alertMode +", subscriber: " + subscriber +", limit: " + limit+", offset: " + offset +")", e);				}
	}


	/**
	 * Each of the three checked exceptions gets the same log line and message, and the original
	 * exception is kept as the cause so the client can tell them apart.
	 */
	@Override
	public void addSubscription(AlertSubscription subscription)
			throws TException {
		try {
			alertConnector.addSubscription(subscription);
		} catch (AlertServiceException e) {
			logger.error("Error adding subscription", e);
			throw new TException("Error adding subscription", e);
		} catch (MalformedURLException e) {
			logger.error("Error adding subscription", e);
			throw new TException("Error adding subscription", e);			
		} catch (URISyntaxException e) {
			logger.error("Error adding subscription", e);
			throw new TException("Error adding subscription", e);			
		}		
	}


	@Override
	public void removeSubscription(AlertSubscription subscription)
			throws TException {
		
		try {
			alertConnector.removeSubscription(subscription);
		} catch (AlertServiceException e) {
			logger.error("Error removing subscription", e);
			throw new TException("Error removing subscription", e);
		} catch (MalformedURLException e) {
			logger.error("Error removing subscription", e);
			throw new TException("Error removing subscription", e);			
		} catch (URISyntaxException e) {
			logger.error("Error removing subscription", e);
			throw new TException("Error removing subscription", e);			
		}		
	}


	/**
	 * date is passed to the alert service as raw epoch milliseconds. The full argument set is
	 * repeated in both the log entry and the TException message.
	 */
	@Override
	public int countAlertResults(String notificationService, String queryId, long date, String resultId) throws TException {
		try {
			return alertConnector.countAlertResults(notificationService, queryId, date, resultId);
		} catch (AlertServiceException e) {
			logger.error("Error counting alert results (notification service: " + notificationService + ", query: "+queryId+", date: "+date+", result: "+resultId+")", e);
			throw new TException("Error counting alert results (notification service: " + notificationService + ", query: "+queryId+", date: "+date+", result: "+resultId+")", e);
		} catch (MalformedURLException e) {
			logger.error("Error counting alert results (notification service: " + notificationService + ", query: "+queryId+", date: "+date+", result: "+resultId+")", e);
			throw new TException("Error counting alert results (notification service: " + notificationService + ", query: "+queryId+", date: "+date+", result: "+resultId+")", e);			
		}
	}


	/**
	 * fromDate and toDate are epoch milliseconds passed through without conversion, unlike
	 * getAllClaimedPublications, which builds Date objects.
	 */
	@Override
	public ResultPage getAlertResults(String notificationService, String queryId, String resultId, long fromDate,
			long toDate, int limit, int offset) throws TException {
		try {
			return alertConnector.getAlertResults(notificationService, queryId, resultId, fromDate, toDate, limit, offset);
		} catch (AlertServiceException e) {
			logger.error("Error retrieving alert results (notification service: " + notificationService +", query: "+queryId+", result: "+resultId+", from date: "+fromDate +", to date: "+toDate +", limit: " + limit+", offset: " + offset +")", e);
			throw new TException("Error retrieving alert results (notification service: " + notificationService +", query: "+queryId+", result: "+resultId+", from date: "+fromDate +", to date: "+toDate +", limit: " + limit+", offset: " + offset +")", e);				
		} catch (MalformedURLException e) {
			logger.error("Error retrieving alert results (notification service: " + notificationService +", query: "+queryId+", result: "+resultId+", from date: "+fromDate +", to date: "+toDate +", limit: " + limit+", offset: " + offset +")", e);
			throw new TException("Error retrieving alert results (notification service: " + notificationService +", query: "+queryId+", result: "+resultId+", from date: "+fromDate +", to date: "+toDate +", limit: " + limit+", offset: " + offset +")", e);				
		}
	}

	/**
	 * Despite its name, resultId is parsed downstream as the numeric claim row id. A non-numeric
	 * value ends up as a TException wrapping a NumberFormatException.
	 */
	@Override
	public void deleteClaim(String userEmail, String resultId) throws TException {
		try {
			claimConnector.deleteClaim(userEmail, resultId);
		} catch (Exception e) {
			logger.error("Error deleting claim", e);
			throw new TException(e);
		}
	}

	/**
	 * Both lookup exceptions and a missing service locator end up wrapped in TException.
	 */
	@Override
	public List<String> getContexts() throws TException {
		try {
			return claimConnector.getContexts();
		} catch(Exception e) {
			logger.error("Error getting contexts from IS.", e);
			throw new TException(e);
		}
	}
}
