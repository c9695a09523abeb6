/*
 * Stateless bean reporting the container's current caller: its principal name and whether it holds
 * the declared SystemRole role.
 */
package runasejb;

import javax.annotation.Resource;
import javax.annotation.security.DeclareRoles;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;

@Stateless
@DeclareRoles("SystemRole")
public class RunAsEJB {
	@Resource
	SessionContext ctx;

	public String getCallerPrincipal() {
		return ctx.getCallerPrincipal().getName();
	}

	public boolean isCallerInSystemRole() {
		return ctx.isCallerInRole("SystemRole");
	}
}
