/*
 * A servlet, loaded at deployment and also registered as a context listener, checks whether calls
 * to the injected RunAsEJB carry the run-as identity. Both init() and doGet() ask the bean for its
 * caller principal name and for SystemRole membership. Each outcome is only logged, as info on
 * success or as a warning otherwise.
 */
package ixrifen;

import java.io.IOException;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.security.RunAs;
import javax.ejb.EJB;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebListener;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import runasejb.RunAsEJB;

/**
 * The run-as role applies to outbound calls such as those to runAsEJB, which is exactly what
 * init() and doGet() test.
 */
@RunAs("SystemRole")
@WebServlet(urlPatterns = "/startup", loadOnStartup = 1)
@WebListener
public class StartupServlet extends HttpServlet implements ServletContextListener {
	Logger log = Logger.getLogger(StartupServlet.class.getName());

	/**
	 * The container injects this before postConstruct() and init() run, so init() can call it
	 * immediately.
	 */
	@EJB
	RunAsEJB runAsEJB;

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		log.info("In StartupServlet contextInitialized()");

	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {

	}

	@PostConstruct
	public void postConstruct() {
		log.info("In StartupServlet postConstruct()");
	}
	
	@Override
	public void init() {
		log.info("In StartupServlet init()");
		String val = runAsEJB.getCallerPrincipal();
		// The constant comes first so a null principal name reaches the warning branch instead of
		// throwing.
		if ("SystemUser".equals(val)) {
			log.info("StartupServlet propagates SystemUser Principal.");
		} else {
			log.warning("StartupServlet did NOT propagate SystemUser Principal.");
		}
		if (runAsEJB.isCallerInSystemRole()) {
			log.info("StartupServlet propogates SystemRole Role.");
		} else {
			log.warning("StartupServlet did NOT propagate SystemRole Role");
		}
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		log.info("In StartupServlet doGet()");
		String val = runAsEJB.getCallerPrincipal();
		if ("SystemUser".equals(val)) {
			log.info("StartupServlet.doGet() propagates SystemUser Principal.");
		} else {
			log.warning("StartupServlet.doGet() did NOT propagate SystemUser Principal.");
		}
		if (runAsEJB.isCallerInSystemRole()) {
			log.info("StartupServlet.doGet() propogates SystemRole Role.");
		} else {
			log.warning("StartupServlet.doGet() did NOT propagate SystemRole Role");
		}
	}

}
