/*
 * Decides whether the plugin is licensed and keeps that decision current for the running IDE. A
 * license is a JSON map read from a per-user file or downloaded from the license server. It counts
 * only if its product name matches, one of its hashed hardware addresses matches this machine, and
 * its signature verifies. The outcome is cached in _valid and _currentLicense, which the dialogs,
 * the expiration timer and status-bar refreshes all read. When no valid license exists, a login
 * dialog runs, and that can call downloadLicense. A build with a parsable time-bomb date skips the
 * file and server and uses an in-memory trial license that ends on that date.
 */
package com.sencha.idea

import com.intellij.ide.BrowserUtil
import com.intellij.notification.Notification
import com.intellij.notification.NotificationListener
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ApplicationComponent
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.SimpleTimer
import com.sencha.idea.settings.SenchaGlobalSettings
import com.sencha.idea.ui.LicenseActivateDialog
import com.sencha.idea.ui.LicenseBaseDialog
import com.sencha.idea.ui.LicenseLoginDialog
import com.sencha.idea.ui.LicenseStatsDialog
import com.sencha.idea.util.CryptoUtil
import com.sencha.idea.util.JsonUtil
import com.sencha.idea.util.PluginUtil
import com.sencha.idea.util.PropUtil

import groovy.time.TimeCategory
import groovy.time.TimeDuration
import groovy.transform.PackageScope

import java.text.ParseException

import javax.swing.event.HyperlinkEvent

import org.apache.commons.lang.SystemUtils
import org.apache.commons.net.ntp.NTPUDPClient
import org.apache.commons.net.ntp.TimeInfo
import org.apache.http.client.utils.URIBuilder
import org.apache.commons.codec.digest.DigestUtils
import org.jetbrains.annotations.NotNull

class LicenseValidator implements ApplicationComponent, NotificationListener {

    /**
     * The static initializer creates one object, and the constructor overwrites this field, so
     * getInstance returns whichever object was built last.
     */
    private static LicenseValidator instance = new LicenseValidator()

    /**
     * Null means the license has not been checked yet, and isValid then runs processLicense on
     * first use. disposeComponent sets it to false rather than null, so no new check starts after
     * disposal.
     */
    private Boolean _valid = null

    private Map<String, String> _currentLicense = null

    private String _loginError = null

    private static String licenseUrl = PROD_LICENSE_URL
    private static final String PROD_LICENSE_URL = "https://www.vendor.example/api/license/index.php"
    private static final String DEV_LICENSE_URL = "https://forum-test.vendor.example/api/license/index.php"

    private static final String LICENSE_DIALOG = "LICENSE_DIALOG"
    private static final String STATS_AGREE = "STATS_AGREE"
    private static final String STATS_DISAGREE = "STATS_DISAGREE"

    boolean timeBombMode = false

    private static Date TIME_BOMB_DATE = null

    static {
        try {
            TIME_BOMB_DATE = Date.parse("yyyy-MM-dd", "{TIME_BOMB}")
        } catch(ParseException pe) {
            //Thrown if the TIME_BOMB placeholder has not been replaced with a date.
        }
    }

    private LicenseValidator() {
        instance = this
    }

    static LicenseValidator getInstance() {
        return instance
    }

    /**
     * The first call can open login or activation dialogs through processLicense. Unit test mode
     * always answers true and skips all of that.
     */
    boolean isValid() {
        if (ApplicationManager.getApplication().isUnitTestMode()) return true
        if (_valid == null) processLicense()
        return _valid
    }

    boolean isTrial() {
        if (ApplicationManager.getApplication().isUnitTestMode()) return false
        // Trial status depends only on the Product value containing the localized trial suffix. It
        // is false when no license is loaded.
        return _currentLicense && _currentLicense['Product']?.contains(PropUtil.message("license.trial.suffix"))
    }

    String getLicenseUser() {
        return _currentLicense ? _currentLicense['Username'] : null
    }

    private Date getExpDate() {
        if (!_currentLicense) return null
        return Date.parse("yyyy-MM-dd'T'HH:mm:ss", _currentLicense['Expires'])
    }

    /**
     * This is the whole-day part of the duration from now to expiry. For example, an expiry 2 days
     * and 5 hours away gives 2, and one 3 hours away gives 0. A past expiry gives zero or a
     * negative number. With useInternetTime, "now" comes from the NTP query in getTime.
     */
    int daysRemaining(boolean useInternetTime = false) {
        if (!_currentLicense) return 0
        TimeDuration diff = TimeCategory.minus(getExpDate(), useInternetTime ? getTime() : new Date())
        return diff.days
    }

    boolean hasExpired(boolean useInternetTime = false) {
        if (!_currentLicense) return false
        return getExpDate().before(useInternetTime ? getTime() : new Date())
    }

    /**
     * Runs on a SimpleTimer thread and hands the real work to the event thread. Calling
     * startExpirationCheckTimer at the end re-arms the check. That only happens while a valid
     * trial has not yet expired, so the cycle stops once it expires.
     */
    private Runnable expirationCheckTask = {
        ApplicationManager.getApplication().invokeLater({
            if (isTrial() && hasExpired()) {
                if (isTimeBombMode()) {
                    displayNotification(true, 'timebomb.expired.status')
                } else {
                    createActivationDialog()
                }
            } else {
                LicenseStatusBarWidget.updateAllStatusBars()
            }
            startExpirationCheckTimer()
        })
        return null
    }

    @PackageScope
    final void startExpirationCheckTimer() {
        if (isValid() && isTrial() && !hasExpired()) {
            // The timer normally checks hourly (3,600,000 ms). In the last day it aims just past
            // the exact expiry instead. For example, 40 minutes left gives 2,400,000 + 3,000 ms,
            // so the check sees the license as already expired.
            long delayTime = (1000 * 60 * 60)
            if (daysRemaining() < 1) delayTime = TimeCategory.minus(getExpDate(), new Date()).toMilliseconds() + 3000
            SimpleTimer.newInstance("SenchaLicenseExpiration").setUp(expirationCheckTask, delayTime)
        }
    }

    @Override
    void initComponent() {
        if (ApplicationManager.getApplication().isUnitTestMode()) return
        ApplicationManager.getApplication().invokeLater({
            if (PluginUtil.isTestMode()) {
                licenseUrl = DEV_LICENSE_URL
                displayNotification(true, "license.testmode")
            }
            // A parsed time-bomb date replaces the stored license with an in-memory trial that
            // expires at midnight on that date. Validity is judged only against the local clock,
            // with no signature or hardware check.
            if (TIME_BOMB_DATE) {
                _currentLicense = new HashMap()
                String s = "${TIME_BOMB_DATE.format("yyyy-MM-dd")}T00:00:00" as String
                _currentLicense["Expires"] = s
                _currentLicense["Product"] = "JetBrains Plugin 6.x License Trial"
                _currentLicense["Username"] = "Trial User"
                setTimeBombMode(true)
                _valid = !hasExpired()
                if (!_valid) {
                    displayNotification(true, 'timebomb.expired.status')
                }
            } else {
                processLicense()
            }
            startExpirationCheckTimer()
        })
    }

    private Date getTime() {
        try {
            // Asks a public NTP server for the time, with a 1-second timeout, so that a changed
            // local clock cannot hide an expired license. Any failure falls back to the local
            // clock.
            String TIME_SERVER = "time-a.nist.gov"
            NTPUDPClient timeClient = new NTPUDPClient()
            InetAddress inetAddress = InetAddress.getByName(TIME_SERVER)
            timeClient.setDefaultTimeout(1000)
            TimeInfo timeInfo = timeClient.getTime(inetAddress)
            long returnTime = timeInfo.getMessage().getTransmitTimeStamp().time
            return new Date(returnTime)
        } catch (Exception e) {
            //Fall back to system time if we can't get the internet time.
            return new Date()
        }
    }

    @Override
    void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent hyperlinkEvent) {
        notification.hideBalloon()
        // The link descriptions come from the links in the notification messages. LICENSE_DIALOG
        // opens activation for a trial, reports an existing full license, or runs the whole
        // license check again. Any other link is opened as a URL in the browser.
        switch (hyperlinkEvent.description) {
            case LICENSE_DIALOG:
                if (valid && !trial) {
                    PluginUtil.displaySimpleDialog(PropUtil.message('license.already.activated', licenseUser))
                } else if (trial) {
                    createActivationDialog()
                } else {
                    processLicense()
                }
                break
            case STATS_AGREE:
                SenchaGlobalSettings.getInstance().setCaptureStatistics(true)
                SenchaGlobalSettings.getInstance().setHideAllowStatisticsBalloon(true)
                break
            case STATS_DISAGREE:
                SenchaGlobalSettings.getInstance().setCaptureStatistics(false)
                SenchaGlobalSettings.getInstance().setHideAllowStatisticsBalloon(true)
                break
            default:
                BrowserUtil.browse(hyperlinkEvent.URL)
        }
    }

    @PackageScope
    final void displayNotification(boolean isWarning, String msgKey, Object... params) {
        ApplicationManager.getApplication().invokeLater({
            Notifications.Bus.notify(
                new Notification(
                    "Sencha",
                    "${Constants.PLUGIN_NAME} Plugin",
                    PropUtil.message(msgKey, params),
                    isWarning ? NotificationType.WARNING : NotificationType.INFORMATION,
                    this)
            )
        })
        LicenseStatusBarWidget.updateAllStatusBars()
    }

    boolean createLoginDialog() {
        LicenseLoginDialog dialog = new LicenseLoginDialog()
        if (dialog.showAndGet()) {
            // A confirmed login dialog means a license has been loaded, so only expiry is checked
            // here. verifyExpiration may open the activation dialog and return false.
            _valid = verifyExpiration()
            processDialogCheckboxes(dialog)
            if (_valid && !isTrial()) {
                displayNotification(false, 'license.registered', getLicenseUser())
                startExpirationCheckTimer()
            }
            LicenseStatusBarWidget.updateAllStatusBars()
            return false
        } else {
            if (dialog.exitCode == DialogWrapper.CANCEL_EXIT_CODE) {
                processCancel()
            }
            return false
        }
    }

    private void processDialogCheckboxes(LicenseBaseDialog dialog) {
        // Some dialogs have no statistics checkbox, so this field can be null. Either way, both
        // statistics prompts are marked as answered.
        if (dialog.useAnonStatsCB) {
            boolean useAnonStats = dialog.useAnonStatsCB.selected
            SenchaGlobalSettings.getInstance().setCaptureStatistics(useAnonStats)
        }
        SenchaGlobalSettings.getInstance().setHideAllowStatisticsPrompt(true)
        SenchaGlobalSettings.getInstance().setHideAllowStatisticsBalloon(true)
    }

    boolean createStatsDialog() {
        LicenseStatsDialog dialog = new LicenseStatsDialog()
        if (dialog.showAndGet()) {
            if (dialog.useAnonStatsCB) {
                boolean useAnonStats = dialog.useAnonStatsCB.selected
                SenchaGlobalSettings.getInstance().setCaptureStatistics(useAnonStats)
            }
        }
        // Both statistics prompts are hidden whether the dialog was confirmed or dismissed, so the
        // user is asked only once.
        SenchaGlobalSettings.getInstance().setHideAllowStatisticsPrompt(true)
        SenchaGlobalSettings.getInstance().setHideAllowStatisticsBalloon(true)
        return true
    }

    void createActivationDialog(boolean fromLoginDialog=false) {
        LicenseActivateDialog activateDialog = new LicenseActivateDialog(fromLoginDialog)

        if (activateDialog.showAndGet()) {
            _valid = verifyExpiration()
            // Only an activation that started from the login dialog carries the statistics
            // checkbox that must be stored.
            if (fromLoginDialog) processDialogCheckboxes(activateDialog)
            displayNotification(false, "license.activated", getLicenseUser())
        } else if (activateDialog.exitCode == DialogWrapper.CANCEL_EXIT_CODE) {
            processCancel()
        }
    }

    private boolean verifyExpiration() {
        // An expiry confirmed by internet time sends the user to activation and reports the
        // license as unusable. An unexpired trial shows a days-left reminder, plus an activation
        // link unless it is a time-bomb build.
        if (hasExpired(true)) {//Using internet time to verify expiration.
            createActivationDialog()
            return false
        } else if (isTrial()) {
            String msg = PropUtil.message(daysRemaining()==0 ? 'license.trial.expires.today' : 'license.trial.expires', daysRemaining())
            if (!isTimeBombMode())
                msg += PropUtil.message('license.activate.link')
            displayNotification(false, msg)
        }

        LicenseStatusBarWidget.updateAllStatusBars()
        return true
    }

    @PackageScope
    final void processLicense() {
        // A missing, unreadable or malformed file gives a null map, which fails validation just
        // like a tampered one.
        _currentLicense = parseLicense(openLicense())

        boolean hadLicense = false
        if (!validateLicense()) {
            _currentLicense = null
        } else {
            hadLicense = verifyExpiration()
            _valid = hadLicense
        }

        SenchaGlobalSettings settings = SenchaGlobalSettings.getInstance()
        // With no usable license, the user is asked to log in. With a current one, the statistics
        // consent prompt or balloon is shown. A license that is valid but expired falls through
        // here, because verifyExpiration has already opened activation.
        if (!_currentLicense && !hadLicense) {
            createLoginDialog()
        } else if (_currentLicense && hadLicense) {
            if (!settings.getHideAllowStatisticsPrompt()) {
                createStatsDialog()
            } else if (!settings.getCaptureStatistics() && !settings.getHideAllowStatisticsBalloon() && !trial) {
                displayNotification(false, "stats.notification")
            }
        }
    }

    /**
     * Cancelling still leaves an unexpired trial usable. An expired trial or a missing license
     * leaves _valid false and shows a warning.
     */
    private void processCancel() {
        _valid = false
        if (trial) {
            if (!hasExpired()) {
                _valid = true
                String msg = PropUtil.message(daysRemaining() == 0 ? 'license.trial.expires.today' : 'license.trial.expires', daysRemaining())
                if (!isTimeBombMode())
                    msg += PropUtil.message('license.activate.link')
                displayNotification(false, msg)
            } else {
                displayNotification(true, 'license.expired.notification')
            }
        } else {
            displayNotification(true, 'license.registration.notification')
        }
    }

    void downloadLicense(String userName, char[] password, String authCode = null) {
        _loginError = null
        // The server receives the hashed password and the '|'-joined SHA-1 hashes of local
        // hardware addresses. validateLicense later splits the license's Print field on the same
        // separator.
        String encryptedPwd = CryptoUtil.md5Sum(password)

        //Setup URL and parameters for login
        URIBuilder builder = new URIBuilder(licenseUrl)
        builder.addParameter('u', userName)
        builder.addParameter('p', encryptedPwd)
        builder.addParameter('print', getMacAddrHashes().join('|'))
        builder.addParameter('product', PropUtil.message("license.product.code"))
        builder.addParameter('version', PropUtil.message("license.version"))
        builder.addParameter('format', 'json')
        if (authCode)
            builder.addParameter('authCode', authCode)
        URL url = builder.build().toURL()

        //Make the connection
        HttpURLConnection connection = (HttpURLConnection) url.openConnection()
        // Connection and read timeouts are 5 and 10 seconds, so a login cannot hang the dialog for
        // long. A connection failure is reported through _loginError rather than thrown.
        connection.setConnectTimeout(5000)
        connection.setReadTimeout(10000)
        connection.requestMethod = 'GET'

        int responseCode = 0
        try {
            connection.connect()
            responseCode = connection.getResponseCode()
        } catch (IOException ex) {
            //Could not connect
            _loginError = PropUtil.message("login.error.connect")
            return
        }

        //Process the results
        if (responseCode == 200) {
            String licenseResponse = connection.inputStream.text
            _currentLicense = parseLicense(licenseResponse)
            // The response is written to disk before it is validated. A rejected download
            // therefore stays in the file, where the next processLicense rejects it again.
            saveLicense(licenseResponse)
            if (!validateLicense()) {
                //The downloaded license did not pass validation.
                _loginError = PropUtil.message("license.download.invalid")
                _currentLicense = null
            }
        } else if (responseCode == 403) {
            _loginError = PropUtil.message("login.error.credentials")
        } else if (responseCode == 500 && authCode) {
            _loginError = PropUtil.message("login.error.authcode")
        } else {
            //Connect Failed
            String errorResponse = connection.getErrorStream()?.text
            _loginError = PropUtil.message(errorResponse ? "login.error.connectparams" : "login.error.connect", errorResponse, responseCode)
        }
    }

    String getLoginError() {
        return _loginError
    }

    static Map parseLicense(String licenseJson) {
        if (!licenseJson) return null
        def jsonObj = JsonUtil.parseJson(licenseJson)
        // Only the map under the top-level License key is kept. Missing or unparsable JSON yields
        // null.
        return jsonObj ? jsonObj['License'] as Map : null
    }

    private boolean validateLicense() {
        Boolean valid = false
        if (_currentLicense) {
            valid = _currentLicense['Product']?.startsWith(PropUtil.message("license.product"))
            if (valid) {
                String[] licenseAddrs = _currentLicense['Print']?.split('\\|')
                // The check needs at least one shared hash. An empty intersection is falsy in
                // Groovy, so it fails.
                valid = licenseAddrs && getMacAddrHashes()?.intersect(licenseAddrs.toList())
            }
            if (valid) valid = verifyLicenseSignature(_currentLicense)
        }
        return valid
    }

    static boolean verifyLicenseSignature(Map<String, String> licenseMap) {
        if (!licenseMap) return false
        def data = ""
        // The signed data is the values joined in key-sorted order, with no separators. For
        // example, keys Expires, Print, Product, Signature and Username sign
        // Expires+Print+Product+Username. Adding, renaming or reordering fields therefore changes
        // what must verify.
        List keys = licenseMap.keySet().toList().sort()
        keys.remove("Signature") //The signature itself is not part of the signed data
        keys.each {
            data += licenseMap[it]
        }
        return CryptoUtil.verifyBase64Signature(data, CryptoUtil.getLicensePublicKey(), licenseMap["Signature"])
    }

    private Collection<String> getMacAddrHashes() {
        return getMacAddrs().findResults { s -> DigestUtils.sha1Hex(s) }
    }

    private Collection<String> getMacAddrs() {
        // Each hardware address becomes colon-separated uppercase hex, such as 0A:1B:2C:3D:4E:5F.
        // Interfaces with no hardware address give null and are dropped. The same text form must
        // be hashed here and by the server.
        def macs = NetworkInterface.networkInterfaces*.hardwareAddress?.collect { byte[] b -> b?.collect { String.format("%02x", it) } }?.collect { it?.join(":") }
        Collection addrs = macs.findResults { mac -> mac ? mac.toUpperCase() : null }

        //Try to grab mac by calling ifconfig if we are not on a Windows machine.
        if (!SystemUtils.IS_OS_WINDOWS) {
            // On non-Windows systems, ifconfig output is scanned as an extra source: "ether" lines
            // on macOS and "HWaddr" lines elsewhere. Addresses may repeat, which does not affect
            // the intersection test.
            String regExp = ".*ether\\s*([^\\n\\r]*)"
            if (!SystemUtils.IS_OS_MAC_OSX) {
                regExp = ".*HWaddr\\s*([^\\n\\r]*)"
            }
            try {
                Process p = Runtime.getRuntime().exec("ifconfig")
                String output = p.getInputStream().readLines().join("\n")
                def moreAddrs = output.findAll(regExp) { ether, addr -> (addr as String).toUpperCase().trim() }
                addrs.addAll(moreAddrs)
            } catch (Exception e) {
                //Ignore, this is just a fallback.
            }
        }
        return addrs
    }

    private String getLicenseFilePath() {
        String homeDir = System.getProperty("user.home")
        GString path = null
        // Each supported OS has a fixed per-user data directory. Any other OS throws a
        // RuntimeException, which neither openLicense nor saveLicense catches.
        if (SystemUtils.IS_OS_WINDOWS)
            path = "$homeDir\\AppData\\Local\\Sencha\\JBPlugin\\"
        else if (SystemUtils.IS_OS_MAC_OSX)
            path = "$homeDir/Library/Application Support/Sencha/JBPlugin/"
        else if (SystemUtils.IS_OS_UNIX)
            path = "$homeDir/.local/share/data/Sencha/JBPlugin/"
        else
            throw new RuntimeException("Platform ${System.getProperty("os.name")} is not supported")

        path += PropUtil.message("license.filename")
        return path
    }

    private void saveLicense(String licenseData) {
        // In unit test mode nothing is written, so tests never touch the user's real license file.
        if (!licenseData || ApplicationManager.getApplication().isUnitTestMode()) return
        File licenseFile = new File(getLicenseFilePath())
        if (!licenseFile.parentFile.exists()) licenseFile.parentFile.mkdirs()
        if (!licenseFile.exists()) licenseFile.createNewFile()
        licenseFile.write(licenseData)
    }

    private String openLicense() {
        File license = new File(getLicenseFilePath())
        if (license.exists()) {
            try {
                return license.text
            } catch (IOException ex) {
                //The file may exist but not be readable.
                return null
            }
        } else {
            return null
        }
    }

    @Override
    void disposeComponent() {
        _currentLicense = null
        _valid = false
    }

    @Override
    String getComponentName() {
        return "License Validator"
    }
}
