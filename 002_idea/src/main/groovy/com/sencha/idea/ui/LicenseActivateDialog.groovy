/*
 * Shows the activation form for username, password and auth code, optionally with
 * anonymous-statistics and license-acceptance checkboxes, and plugs it into the base dialog's OK
 * flow. The header changes when a trial license has expired, and the username is prefilled from
 * the validator's stored user. A link closes this dialog with the next-user code and opens the
 * login dialog instead. Field checks run in a fixed order, and the first empty field, or an
 * unticked license box, produces the error.
 */
package com.sencha.idea.ui

import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.sencha.idea.LicenseValidator
import com.sencha.idea.util.PropUtil

import java.awt.GridLayout

import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JTextField
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

/**
 * Dialog that allows the user to activate a license.
 */
class LicenseActivateDialog extends LicenseBaseDialog {

	private boolean _enableCheckboxes

	LicenseActivateDialog(boolean enableCheckboxes) {
		super(PropUtil.message("activate.title"))
		// The base constructor already ran init() while _enableCheckboxes was still false, so the
		// form is first built without checkboxes; calling init() again rebuilds it with them.
		_enableCheckboxes = enableCheckboxes
		if(_enableCheckboxes)
			init()
	}

	@Override
	protected String getHeaderText() {
		def lic = LicenseValidator.instance
		// An expired trial gets its own header; every other state, including an expired non-trial
		// license, uses the normal one.
		if(lic.isTrial() && lic.hasExpired()) {
			return PropUtil.message("activate.expired.header")
		} else {
			return PropUtil.message("activate.header")
		}
	}

	@Override
	protected String getProgressText() {
		PropUtil.message("activate.process")
	}

	@Override
	protected JComponent createCenterPanel() {
		JComponent form = new FormPanel(
			new JLabel(PropUtil.prompt("login.username")),
			userNameField = new JTextField(25),
			new JLabel(PropUtil.prompt("login.password")),
			passwordField = new JPasswordField(),
			new JLabel(PropUtil.prompt("login.authcode")),
			authCodeField = new JTextField(25)
		)

		// Building this second form reassigns the field properties, so the plain form built above
		// is dropped along with its fields.
		if(_enableCheckboxes) {
			form = new FormPanel(
					new JLabel(PropUtil.prompt("login.username")),
					userNameField = new JTextField(25),
					new JLabel(PropUtil.prompt("login.password")),
					passwordField = new JPasswordField(),
					new JLabel(PropUtil.prompt("login.authcode")),
					authCodeField = new JTextField(25),

					// Spacer.
					null,

					new FormPanel(
							useAnonStatsCB = new JCheckBox("", true),
							FormUtils.createLinkText(PropUtil.message("login.anonymous.stats"))
					),

					// Spacer.
					null,

					new FormPanel(
							acceptLicenseCB = new JCheckBox("", false),
							FormUtils.createLinkText(PropUtil.message("login.accept.license"))
					)
			)
		}

		// Fill in previous username. This information is used for display purposes only.
		// The user must type in a password to authenticate himself.
		def prevUsername = LicenseValidator.instance.licenseUser
		userNameField.text = prevUsername

		def thisDialog = this

		// Add link to allow the user to switch accounts.
		JPanel infoPanel = new JPanel(new GridLayout(
			rows: 2, columns: 1, vgap: 15
		))

		infoPanel.add(FormUtils.createLinkText(
			PropUtil.message("activate.switch.user"),
			new HyperlinkListener() {
				@Override void hyperlinkUpdate(HyperlinkEvent event) {
					if(HyperlinkEvent.EventType.ACTIVATED.equals(event.eventType)) {
						// The dialog closes with NEXT_USER_EXIT_CODE rather than OK, then the
						// validator opens its login dialog.
						thisDialog.close DialogWrapper.NEXT_USER_EXIT_CODE
						LicenseValidator.instance.createLoginDialog()
					}
				}
			}
		))

		infoPanel.add(FormUtils.createLinkText(
			PropUtil.message("activate.purchase")
		))

		new FormPanel(form, infoPanel)
	}

	@Override
	protected ValidationInfo realtimeValidate() {

		// Groovy truth treats null, empty strings and an empty password array as missing, so each
		// field fails when empty.
		if (!userName)
			return new ValidationInfo(PropUtil.message("login.username.required"), userNameField)

		if (!password)
			return new ValidationInfo(PropUtil.message("login.password.required"), passwordField)

		if (!authCode)
			return new ValidationInfo(PropUtil.message("login.authcode.required"), authCodeField)

		// acceptLicenseCB only exists when checkboxes are enabled, so the flag is tested first.
		if(_enableCheckboxes && !acceptLicenseCB.isSelected())
			return new ValidationInfo(PropUtil.message("login.license.required"), acceptLicenseCB)

		null // Input is valid.
	}
}
