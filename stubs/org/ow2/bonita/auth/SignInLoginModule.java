/*
 * login gets the name and password through the handler, looks up the repository over JNDI, and
 * calls checkLogin. The typed characters are cleared whether it succeeds or fails. commit adds a
 * principal only after a successful login. abort and logout remove that principal and reset the
 * state, so the instance can log in again.
 */
package org.ow2.bonita.auth;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.ow2.bonita.repository.XpdlRepository;
import org.ow2.carol.jndi.spi.MultiOrbInitialContextFactory;

import com.sun.security.auth.UserPrincipal;

/**
 * Stands in for the engine server's JAAS login module, named by the jaas.config the server serves:
 * a plain sign-in that asks the server (option provider.url, else the java.naming.* system
 * properties) whether the user and password are those of the one account it was started with.
 */
public class SignInLoginModule implements LoginModule {

    private Subject subject;

    private CallbackHandler handler;

    private Map<String, ?> options;

    private UserPrincipal principal;

    private String user;

    public void initialize(final Subject subject, final CallbackHandler handler,
            final Map<String, ?> sharedState, final Map<String, ?> options) {
        this.subject = subject;
        this.handler = handler;
        this.options = options;
    }

    public boolean login() throws LoginException {
        final NameCallback name = new NameCallback("user");
        final PasswordCallback password = new PasswordCallback("password", false);
        char[] typed = null;
        try {
            handler.handle(new Callback[] {name, password});
            typed = password.getPassword();
            final Hashtable<String, Object> env = new Hashtable<String, Object>();
            env.put(Context.INITIAL_CONTEXT_FACTORY, MultiOrbInitialContextFactory.class.getName());
            if (options.get("provider.url") != null) {
                env.put(Context.PROVIDER_URL, options.get("provider.url"));
            }
            final InitialContext ctx = new InitialContext(env);
            final XpdlRepository repository = (XpdlRepository) ctx.lookup(XpdlRepository.JNDI_NAME);
            ctx.close();
            if (!repository.checkLogin(name.getName(), typed)) {
                throw new FailedLoginException("Wrong user or password");
            }
        } catch (final LoginException e) {
            throw e;
        } catch (final Exception e) {
            throw (LoginException) new LoginException(String.valueOf(e)).initCause(e);
        } finally {
            if (typed != null) {
                Arrays.fill(typed, ' ');
            }
            password.clearPassword();
        }
        user = name.getName();
        return true;
    }

    public boolean commit() {
        if (user == null) {
            return false;
        }
        principal = new UserPrincipal(user);
        subject.getPrincipals().add(principal);
        return true;
    }

    public boolean abort() {
        return logout();
    }

    public boolean logout() {
        if (principal != null) {
            subject.getPrincipals().remove(principal);
        }
        principal = null;
        user = null;
        return true;
    }
}
