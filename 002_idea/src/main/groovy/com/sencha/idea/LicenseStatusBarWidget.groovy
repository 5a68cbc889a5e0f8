/*
 * Shows the license state as text in the IDE status bar and reacts to clicks on it. The static
 * updateAllStatusBars walks every open project's status bar, refreshing an installed widget or
 * adding a new one when getStatusText yields text. getStatusText reads LicenseValidator and picks
 * a message key, and both the text and the tooltip come from it, so a valid non-trial license
 * gives null. Clicks open an activation or login dialog based on the same state, except in
 * time-bomb mode.
 */
package com.sencha.idea

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.wm.StatusBar
import com.intellij.openapi.wm.StatusBarWidget
import com.intellij.openapi.wm.WindowManager
import com.intellij.util.Consumer
import com.sencha.idea.util.PropUtil

import java.awt.event.MouseEvent

import org.jetbrains.annotations.NotNull

class LicenseStatusBarWidget implements StatusBarWidget, StatusBarWidget.TextPresentation {

	private StatusBar _statusBar

	final static String WIDGET_ID = "SenchaLicenseStatusWidget"
	String ID ()
	{ return WIDGET_ID }

	StatusBarWidget.WidgetPresentation getPresentation(@NotNull StatusBarWidget.PlatformType type) {
		// The widget is its own text presentation for every platform type.
		this
	}

	static void updateAllStatusBars()
	{
		ProjectManager.getInstance().getOpenProjects().each { Project proj ->
			StatusBar statusBar = WindowManager.getInstance().getStatusBar(proj)
			if (statusBar) {
				StatusBarWidget widget = statusBar.getWidget(WIDGET_ID)
				// refresh an existing widget, or add one when there is a status to show
				if (widget instanceof LicenseStatusBarWidget) {
					statusBar.updateWidget(WIDGET_ID)
				}
				else if (getStatusText()) {
					statusBar.addWidget(new LicenseStatusBarWidget())
				}
			}
		}
	}

	static String getStatusText() {
		def text = null
		LicenseValidator lic = LicenseValidator.getInstance()
		if (lic.isValid() && lic.isTrial()) {
			// When daysRemaining is 0 the "today" key is used; otherwise the count, for example 5,
			// is passed as the message argument.
			text = PropUtil.message(lic.daysRemaining() == 0 ? "license.trial.expires.today" : "license.trial.expires", lic.daysRemaining())
		}
		else if (!lic.isValid()) {
			if (lic.isTrial()) {
				// An invalid trial shows the time-bomb message in time-bomb mode and the expired
				// message otherwise.
				text = lic.isTimeBombMode() ? PropUtil.message("timebomb.expired.status") : PropUtil.message("license.expired.status")
			}
			else {
				text = PropUtil.message("license.disabled.status")
			}
		}
		return text
	}

	@Override
	String getText() {
		return getStatusText()
	}

	@Override
	void install(@NotNull StatusBar statusBar) {
		_statusBar = statusBar
	}

	@Override
	void dispose() {

	}

	@Override
	String getMaxPossibleText() {
		return null
	}

	@Override
	float getAlignment() {
		return 0
	}

	@Override
	String getTooltipText() {
		return this.getText()
	}

	@Override
	Consumer<MouseEvent> getClickConsumer() {
		return { MouseEvent event ->
			LicenseValidator lic = LicenseValidator.getInstance()
			if (lic.isTimeBombMode()) {
				// no dialogs in time-bomb mode
				return null
			}
			else if (lic.isValid() && lic.isTrial()) {
				lic.createActivationDialog()
				return null
			}
			else if (!lic.isValid()) {
				if (lic.isTrial()) {
					lic.createActivationDialog()
					return null
				}
				else {
					// Only the invalid non-trial case returns the login dialog's result; every
					// other branch returns null.
					return lic.createLoginDialog()
				}
			}
			return null
		} as Consumer
	}
}
