package com.bit.engine.services;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class EJB3ConnectionV3 {

    /**
     * Shared by every remote lookup; once created it is reused for all later calls, whatever ip or
     * credentials those calls pass.
     */
    private static Context context;

    /**
     * Looks up a bean on a remote server, returns null if the lookup fails
     */
    public static Object connectWildflyRemote(String ip,
                                      String username,String password,
                                      String appName,String moduleName,
                                      String distinctName,String beanName,String viewClassName,boolean isStateless){
        try{
            // Any NamingException from building the context or the lookup is printed and turned
            // into a null return, so callers must check for null.
            return createInitialContext(ip,username,password,appName,moduleName,distinctName,beanName,viewClassName) ;
        }catch (NamingException e){
            e.printStackTrace();
        }
        return null ;
    }

    /**
     * create the context to a remote server with a specified credentials
     * (only once) and look up the bean in it
     * @param ip
     * @param username
     * @param password
     * @return the looked up bean
     * @throws NamingException
     */
    public static Object createInitialContext(String ip,
                                        String username,String password, String appName,String moduleName,
                                        String distinctName,String beanName,String viewClassName) throws NamingException {
        Properties prop = new Properties();
        prop.put(Context.INITIAL_CONTEXT_FACTORY,
                "org.jboss.naming.remote.client.InitialContextFactory");
        prop.put(Context.PROVIDER_URL, "http-remoting://" + ip);
        prop.put(Context.SECURITY_PRINCIPAL, username);
        prop.put(Context.SECURITY_CREDENTIALS, password) ;
        prop.put("jboss.naming.client.ejb.context", true);
        // The properties are built on every call but only used the first time; later calls with
        // another ip, user or password still reach the first server.
        if(context==null) {
            context = new InitialContext(prop);
        }
        // The JNDI name has the form app/module/distinct/bean!view, e.g.
        // "app/mod//Bean!com.x.View" when distinctName is empty.
        return context.lookup(appName+"/"+moduleName+"/"+distinctName+"/"+beanName+"!"+viewClassName);
    }

    /**
     * Connect to the Local Server with a specified JNDI name, no credentials
     * @param moduleName
     * @param ejbName
     * @param interfaces
     * @return the looked up bean, or null if the lookup fails
     */
    public static Object connectWildflyLocal(String moduleName,String ejbName,String interfaces){
        // Only the package prefix is set, so the lookup goes through the EJB client naming of the
        // running process with no credentials.
        Hashtable<String, String> jndiProperties = new Hashtable<String, String>();
        jndiProperties.put(Context.URL_PKG_PREFIXES,"org.jboss.ejb.client.naming");
        Context context = null;
        try {
            context = new InitialContext(jndiProperties);
            // The leading "ejb:/" with an empty app segment gives names like
            // "ejb:/module/Bean!iface".
            String url = "ejb:/"+moduleName+"/"+ejbName+"!"+interfaces;
            return context.lookup(url);
        } catch (NamingException e) {
            e.printStackTrace();
        } finally {
            // The context is closed whether or not the lookup succeeded.
            try {
                if (context != null) {
                    context.close();
                }
            } catch (NamingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Close the remote Context if it was created
     * @throws NamingException
     */
    public static void closeContext() throws NamingException {
        // The field is cleared, so the next remote lookup creates a new context.
        if(context != null) {
            context.close();
            context = null;
        }
    }
}
