/*
 * Provides the shared behaviour of license dialogs: subclasses build the form fields and supply
 * the header, progress text and field checks, while this class runs validation and the OK flow.
 * Pressing OK first re-checks the input. If it is valid, the license is downloaded under a modal
 * progress bar, and the dialog then either closes or shows the login error. The enableValidation
 * flag links doOKAction and doValidate, so a login error stays on screen until the next OK press.
 */
package com.sencha.idea.ui

import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.ui.DialogEarthquakeShaker
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.sencha.idea.LicenseValidator

import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JTextField

import org.jetbrains.annotations.Nullable

/**
 * Base class that handles validation and dialog event handling
 * for activating a product license.
 */
abstract class LicenseBaseDialog extends DialogWrapper {

	/**
	 * When false, doValidate reports no problem, so a shown login error is not replaced by field
	 * checks.
	 */
	private boolean enableValidation = true
	JTextField userNameField
	JPasswordField passwordField
	JCheckBox useAnonStatsCB
	JCheckBox acceptLicenseCB
	JTextField authCodeField

	abstract protected String getHeaderText()

	LicenseBaseDialog(String title) {
		super(false)

		setTitle(title)
		// init() calls createCenterPanel and createNorthPanel, so subclass fields are built here,
		// before any subclass constructor body runs.
		init()
	}

	protected void doOKAction() {
		Runnable r = {

			def pm = ProgressManager.instance
			pm.progressIndicator.text = progressText

			LicenseValidator.instance.downloadLicense(
				userName, passwordField.getPassword(), authCode
			)

		}

		if(OKAction.isEnabled()) {
			enableValidation = true
			errorText = null
			if(doValidate() != null) {
				setValidationDelay 300
				initValidation()
			} else {
				// Blocks until downloadLicense returns; the false argument makes the progress
				// non-cancellable.
				ProgressManager.instance.runProcessWithProgressSynchronously(
					r, "Sencha JetBrains Plugin", false, null, contentPanel
				)

				// Look for errors.
				if(LicenseValidator.instance.loginError) {
					errorText = LicenseValidator.instance.loginError
					DialogEarthquakeShaker.shake((JDialog) peer.window)
					enableValidation = false
					// The huge delay holds off further automatic validation, so the error text
					// stays visible.
					setValidationDelay Integer.MAX_VALUE
				} else {
					close OK_EXIT_CODE
				}
			}
		}
	}

	abstract protected String getProgressText()
	abstract protected ValidationInfo realtimeValidate()

	@Override
	final protected ValidationInfo doValidate() {

		if(enableValidation) {
			realtimeValidate()
		} else {
			null
		}
	}

	@Override
	public JComponent getPreferredFocusedComponent() {
		userNameField
	}

	// Getters.

	String getUserName() {
		// The ?. yields null if the field has not been created yet.
		userNameField?.text
	}

	char[] getPassword() {
		passwordField?.password
	}

	String getAuthCode() {
		authCodeField?.text
	}

	// Widens the visibility of setErrorText() to public.
	@Override
	void setErrorText(@Nullable String text) {
		super.setErrorText(text)
	}

	protected JComponent createNorthPanel() {
		def header = new JPanel()
		header.add(new JLabel(headerText))
		header
	}
}
