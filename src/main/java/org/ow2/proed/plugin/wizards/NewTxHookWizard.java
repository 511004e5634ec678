/*
 * Configures the shared Bonita class wizard with the TxHook type.
 */
package org.ow2.proed.plugin.wizards;

import org.ow2.bonita.definition.TxHook;

public class NewTxHookWizard extends AbstractNewBonitaJavaClassWizard {
	public NewTxHookWizard() {
		super(TxHook.class);
	}
}
