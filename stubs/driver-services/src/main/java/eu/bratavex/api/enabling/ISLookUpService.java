// Stand-in for the information-service lookup's interface, with the one call that 002 makes.
package eu.bratavex.api.enabling;

import gr.uoa.di.driver.enabling.ISLookUpException;

import java.util.List;

public interface ISLookUpService {

    List<String> quickSearchProfile(String xquery) throws ISLookUpException, ISLookUpServiceException;
}
