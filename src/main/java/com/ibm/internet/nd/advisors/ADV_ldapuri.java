package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;

/**
 * Advisor that checks an LDAP server by running a JNDI search built from the server's advisor
 * request, optionally matching the advisor response against what comes back.
 */
public class ADV_ldapuri extends ADV_Base implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
	/**
	 * The name of the Ldap advisor
	 */
	static final String ADV_LDAPURI_NAME = "LdapUri";

	/**
	 * The default port number of the Ldap advisor
	 */
	static final int ADV_LDAPURI_DEF_ADV_ON_PORT = 389;
	
	/**
	 * The default interval at which to advise
	 */
	static final int ADV_LDAPURI_DEF_INTERVAL = 30;

	/**
	 * Constructor of the advisor class.
	 */
	public ADV_ldapuri() {
			super(ADV_LDAPURI_NAME,
				ADV_AdvisorVersionInterface.VERSION,
				ADV_LDAPURI_DEF_ADV_ON_PORT,
				ADV_LDAPURI_DEF_INTERVAL,
				"",
				false);
			setAdvisor(this);
	}
	
	/**
	 * Initialize method of the advisor
	 */
	public void ADV_AdvisorInitialize() {
	}

    /**
     * Method that does the actual work of advising.
     *
     * This method uses the JNDI interface to execute a query to a Ldap Server.  
     * If no response string is configured, a successful query is enough. Otherwise the
     * names and attributes of the results must contain the configured response string.
     * 
     * Optionally the configuration of the ldapuri advisor may provide a bindname and bindpass string in the URI that will be used.
     * 
     * example for this is on server:
     *      dscontrol advisor config ldapuri 389 -adv_requestresponse
     *          ou=Department,o=company.example?bindname=cn=Manager,o=company.example?!bindpass=blah?description?base??(objectclass=*)
     */
	public int getLoad(int iConnectErr, ADV_Thread thread) {
		// Stays -1 when the cluster, port or server can no longer be found.
		int iLoad = -1;
		CMNCluster cluster = SRV_ConfigServer.TheExecutor.SelectCluster(thread.getCurrentCluster());
		if (null != cluster) 
		{
			CMNPort port = cluster.SelectPort(thread.getCurrentPort());
			if (null != port) 
			{
				CMNServer server = port.SelectServer(thread.getCurrentServer());
				if (null != server) 
				{
	                String sRequest = server.getAdvisorRequest();
	                String sURI;
			        
			        try {
                      // The request may be URL-encoded. A '+' becomes a space here. If decoding
                      // fails, the raw request is used unchanged.
                      sURI = URLDecoder.decode(sRequest, "UTF-8");
			        } 
			        catch (Exception e) {
			            LOGMSG(1, "LDAPURI", "Could not decode string: " + e.getMessage());
			            sURI = sRequest;
			         }
			        
			        try {
			            // Contact Ldap Server
                        Hashtable env = new Hashtable();
                        // JNDI environment values are strings, so the advisor's receive timeout in
                        // milliseconds is turned into text.
                        env.put( "com.sun.jndi.ldap.connect.timeout", "" + this.getTimeoutReceiveMs());

                        // parse for BindName and BindPass strings
                        if(sURI.indexOf("?bindname=") != -1) 
                        {
                            // Simple authentication is set only when a "?bindname=" segment
                            // exists. Without it the search runs with no bind credentials.
                            env.put(Context.SECURITY_AUTHENTICATION,"simple");
                            // '?' is a regex metacharacter, so it is escaped to split on the
                            // literal character.
                            Pattern p = Pattern.compile("\\?");
                            String sSplit[] = p.split(sURI);
                            for(int i = 0; i< sSplit.length; i++) 
                            {
                                String sValue = sSplit[i];
                                if(sValue.startsWith("bindname=")) 
                                {
                                    // Example: "bindname=cn=Manager,o=company.example" gives the
                                    // principal "cn=Manager,o=company.example".
                                    env.put(Context.SECURITY_PRINCIPAL, sValue.replaceAll("bindname=" , ""));
                                }
                                // The password segment must start with "!bindpass="; if absent, no
                                // credentials are put in the environment.
                                if(sValue.startsWith("!bindpass=")) 
                                {
                                    env.put(Context.SECURITY_CREDENTIALS, sValue.replaceAll("!bindpass=", ""));
                                }
                            }
                        }
                       
                        DirContext ctx = new InitialDirContext(env);
                        // The whole decoded string, bind segments included, is passed as the
                        // search name with an empty filter.
                        NamingEnumeration results = ctx.search(sURI, "", null);	
			            String sResponse = server.getAdvisorResponse();
                        
                        StringBuffer sAnswer = new StringBuffer();

                        // With no configured response, any search that does not throw counts as
                        // success, and the results are never read.
                        if( sResponse.equals("")) {
	                        LOGMSG(5, "LDAPURI", "received answer, returning load");
					        iLoad = 0;
                        } 
                        else if (results.hasMore())
                        {
	                        // Load stays -1 unless the response string is found.
	                        iLoad = -1;
                            // collect results until the response string shows up
                            do
                            {
                                // Names and attributes of all results read so far are
                                // concatenated, so a match can span two results. Reading stops at
                                // the first match or when results run out.
                                SearchResult singleResponse = (SearchResult) results.next();
                                LOGMSG(5, "LDAPURI", " Name : " +
                                        singleResponse.getName());
                                LOGMSG(5, "LDAPURI", " Attrib : " +
                                                        singleResponse.getAttributes());
                                sAnswer.append(singleResponse.getName());
                                sAnswer.append(singleResponse.getAttributes());
                            }
                            while ( (results.hasMore()) && (0 > sAnswer.toString().indexOf(sResponse)) );

                            // A search with no results at all, against a non-empty response
                            // string, leaves the load at -1.
                            if (0 <= sAnswer.toString().indexOf(sResponse))
                            {
					            iLoad = 0;
                                LOGMSG(3, "LDAPURI", "Response string found : " + sResponse);
                            }
						}
						results.close();
						ctx.close();
					} 
				    catch (CommunicationException e) {
						// The bind password is masked up to the next '?' so it does not reach the
						// log.
						LOGMSG(3, "LDAPURI", " Failure -- the connect failed for " 
												+ sURI.replaceAll("!bindpass=[^?]*", "!bindpass=****") 
												+ " because " + e.getRootCause() );
                        iLoad = -1;
					} 
                    catch (Exception e) {
						// Decoding, naming and search errors other than communication failures all
						// end here with a load of -1.
						LOGMSG(3, "LDAPURI", " " + e.getMessage());
						LOGMSG(1, "LDAPURI"," Check that advisorrequest is set on the server.");
						iLoad = -1;
					}
				}
			}
		}
		return(iLoad);
	}
}
