/*
 * Application subclass whose onCreate starts ACRA crash reporting. The annotation configures
 * reports to be sent as JSON over HTTP PUT, with basic authentication, to a report endpoint.
 */
package com.rensavio.patternlauncher;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(
        formUri = "https://crashreports.example/acralyzer/_design/acra-storage/_update/report", formUriBasicAuthLogin = "REPORTER_LOGIN_PLACEHOLDER",
        formUriBasicAuthPassword = "REPORTER_PASSWORD_PLACEHOLDER",
        httpMethod = HttpSender.Method.PUT,
        reportType = HttpSender.Type.JSON)
public class PatternLauncher extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
    }
}
