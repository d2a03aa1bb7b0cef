/*
 * Static front end for DataSDK event reporting. a(Application, ...) fills an HBean with the sdk
 * type, Android release, ROM string, locale, time zone, device fields and versions, then hands it
 * to DataSDK.initDataSDK. a() or a(int) refreshes the trace id, resets g and reloads the shared
 * header c. The many a, b, c and d overloads pad missing arguments with nulls and funnel into
 * three eight-argument methods that post q, r or s tasks, while a(String, String, long) posts t;
 * all tasks run on the single HandlerThread l through handler m. i() stamps c with the current
 * time, network, uid text h and sdk type b.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.gamecenter.gamesdk.datasdk.bean.EventBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.HBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.ItemBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.PageBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;
import com.xiaomi.gamecenter.sdk.log.DebugUtils;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ReportData {
    public static ChangeQuickRedirect changeQuickRedirect;
    static final String a_4 = Logger.a + ".ReportData";
    /**
     * Uid text set by a(long) and copied into the header's fuid by i(); it is null until a(long)
     * has run.
     */
    private static String h;
    /**
     * Header from DataSDK.getHeader, replaced by a() and a(int). i() dereferences it, so one of
     * those must run first.
     */
    static HBean c;
    static EventBean e;
    static PageBean d;
    static PageBean f;
    /**
     * Recreated empty by a() and a(int), discarding whatever the previous queue held.
     */
    static ConcurrentLinkedQueue<PageBean> g;

    
    private static String i;
    private static String j;
    private static String k;
    /**
     * Sdk type, 2 unless a(int) replaces it. a(Application, ...) copies it into the new HBean and
     * i() copies it into the header, so a(int) must run before them for its value to appear.
     */
    private static int b = 2;
    /**
     * Single background thread started at class load. Every report task is posted to m on its
     * looper, so tasks run one at a time in posting order.
     */
    private static HandlerThread l = new HandlerThread(a_4);
    private static Handler m;
    static {
        l.start();
        m = new Handler(l.getLooper());
    }

    public static void a(){

        // Every method opens with this guard. PatchProxy.a gets the boxed arguments, a null
        // receiver, changeQuickRedirect, true, a distinct integer per method and the parameter
        // types. When the returned object's a field is true, the body is skipped.
        if(PatchProxy.a(new Object[0],null,changeQuickRedirect,true,1702,new Class[0],Void.TYPE).a){
            return;
        }
        // Unlike a(int), this leaves b unchanged.
        DataSDK.updataTraceId();
        g = new ConcurrentLinkedQueue<>();
        c = DataSDK.getHeader();
    }

    public static void a(int hostType){

        if(PatchProxy.a(new Object[]{new Integer(hostType)}, null, changeQuickRedirect, true, 1703, new Class[]{Integer.TYPE}, Void.TYPE).a){
            return;
        }
        DataSDK.updataTraceId();
        g = new ConcurrentLinkedQueue<>();
        c = DataSDK.getHeader();
        // b changes after c was loaded, so c carries the new type only once i() runs.
        b = hostType;
    }

    public static void a(long uid){
        if(PatchProxy.a(new Object[]{new Long(uid)}, null, changeQuickRedirect, true, 1700, new Class[]{Long.TYPE}, Void.TYPE).a){
            return;
        }
        // For example, 12345 becomes "12345".
        h = String.valueOf(uid);
    }

    public static void a(Application application, String devAppId, String sdkJarVersion, String sdkServiceVersion, String clientVersion) {
        if(PatchProxy.a(new Object[]{application,devAppId,sdkJarVersion,sdkServiceVersion,clientVersion}, null, changeQuickRedirect, true, 1701, new Class[]{Application.class,String.class,String.class,String.class,String.class}, Void.TYPE).a){
            return;
        }
            // Built outside the try so the finally block can still pass it to initDataSDK when
            // filling it throws partway. In that case DataSDK receives a partly filled header.
            HBean hBean = new HBean();
        try {
                DataSDK.setLogEnabled(DebugUtils.a());
                DataSDK.initHeader(new p());
                hBean.setSdkType(b);
                hBean.setAndroid(Build.VERSION.RELEASE);
                OSUtils.ROM rom = OSUtils.a();
                // os is the ROM name, then "|" plus the base version when it is 0 or more, then
                // "|" plus the version when it is not null. Name R, base 12 and version "V1" give
                // "R|12|V1"; base -1 and a null version give just "R".
                String os = new StringBuilder().append(rom.name()).append(rom.getBaseVersion() < 0 ? "" : "|" + rom.getBaseVersion()).append(rom.getVersion() != null ? "|" + rom.getVersion() : "").toString();
                hBean.setOs(os);
                Locale locale = application.getResources().getConfiguration().locale;
                hBean.setLang(locale.getLanguage());
                hBean.setRegion(locale.getCountry());
                // false and 0 (TimeZone.SHORT) select the short standard-time name, such as
                // "GMT+08:00", ignoring daylight saving.
                hBean.setTimeZone(TimeZone.getDefault().getDisplayName(false, 0));
                hBean.setImeiMd5(com.xiaomi.gamecenter.sdk.a.f);
                hBean.setImeiSha1(com.xiaomi.gamecenter.sdk.a.d);
                hBean.setImeiSha2(com.xiaomi.gamecenter.sdk.a.i);
                hBean.setUa(com.xiaomi.gamecenter.sdk.a.g);
                hBean.setOaid(com.xiaomi.gamecenter.sdk.a.m);
                hBean.setDevAppId(devAppId);
                hBean.setSdkJarVersion(sdkJarVersion);
                hBean.setSdkServiceVersion(sdkServiceVersion);
                hBean.setClientVersion(clientVersion);
                Logger.c(a_4, "initDataSDK  " + application);
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            try {
                // Always attempted, whether or not filling hBean succeeded; failures here are only
                // logged.
                DataSDK.initDataSDK(application, hBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void a(String str) {
        if(PatchProxy.a(new Object[]{str}, null, changeQuickRedirect, true, 1720, new Class[]{String.class}, Void.TYPE).a){
            return;
        }
        // Routes to the b family, ending in an r task rather than the a family's q task.
        b(str, null, null, null, null, null, null);
    }

    public static void a(String str, String str2) {
        if(PatchProxy.a(new Object[]{str,str2}, null, changeQuickRedirect, true, 1712, new Class[]{String.class,String.class}, Void.TYPE).a){
            return;
        }
        // The second argument fills the third slot of the seven-argument a.
        a(str, null, str2, null, null, null, null);
    }

    /**
     * Static synchronized already holds the ReportData.class lock, and the inner block re-enters
     * it. The guard and the post of a t task both run under that lock.
     */
    public static synchronized void a(String str, String str2, long value) {
        synchronized (ReportData.class) {
            if(PatchProxy.a(new Object[]{str,str2,new Long(value)}, null, changeQuickRedirect, true, 1725, new Class[]{String.class,String.class,Long.TYPE}, Void.TYPE).a){
                return;
            }
            m.post(new t(value, str, str2));
        }
    }

    public static void a(String str, String str2, String str3) {
        if(PatchProxy.a(new Object[]{str,str2,str3}, null, changeQuickRedirect, true, 1713, new Class[]{String.class,String.class,String.class}, Void.TYPE).a){
            return;
        }
        a(str, str2, str3, null, null, null, null);
    }

    public static void a(String str, String str2, String str3, String str4) {
        if(PatchProxy.a(new Object[]{str,str2,str3,str4}, null, changeQuickRedirect, true, 1714, new Class[]{String.class,String.class,String.class,String.class}, Void.TYPE).a){
            return;
        }
        a(str, str2, str3, str4, null, null, null);
    }

    public static void a(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        if(PatchProxy.a(new Object[]{str,str2,str3,str4,str5,str6,str7}, null, changeQuickRedirect, true, 1704, new Class[]{String.class,String.class,String.class,String.class,String.class,String.class,String.class}, Void.TYPE).a){
            return;
        }
        // The seven-argument a forwards with a null list to the eight-argument a, the a family's
        // only posting point.
        a(str, str2, str3, str4, str5, str6, str7, null);
    }

    public static void a(String str, String str2, String str3, String str4, String str5, String str6, String str7, List<ItemBean> list) {
        if(PatchProxy.a(new Object[]{str,str2,str3,str4,str5,str6,str7,list}, null, changeQuickRedirect, true, 1705, new Class[]{String.class,String.class,String.class,String.class,String.class,String.class,String.class,List.class}, Void.TYPE).a){
            return;
        }
            // Posts a q task built from all eight arguments. It runs later on l, so callers get no
            // result or error back.
            m.post(new q(str, str2, str3, str4, str5, str6, str7, list));
    }

    public static void a(String str, String str2, List<ItemBean> list) {
        if(PatchProxy.a(new Object[]{str,str2,list}, null, changeQuickRedirect, true, 1711, new Class[]{String.class,String.class,List.class}, Void.TYPE).a){
            return;
        }
        // The second argument again goes to the third slot, and the list is passed through.
        a(str, null, str2, null, null, null, null, list);
    }

    public static void a(String str, List<ItemBean> list) {
        if(PatchProxy.a(new Object[]{str,list}, null, changeQuickRedirect, true, 1719, new Class[]{String.class,List.class}, Void.TYPE).a){
            return;
        }
        b(str, null, null, null, null, null, null, list);
    }

    public static void b(String str) {
        if(PatchProxy.a(new Object[]{str}, null, changeQuickRedirect, true, 1724, new Class[]{String.class}, Void.TYPE).a){
            return;
        }
        // Routes into the c family, which posts an s task.
        c(str, null, null, null, null, null, null);
    }

    public static void b(String str, String str2) {
        if(PatchProxy.a(new Object[]{str,str2}, null, changeQuickRedirect, true, 1721, new Class[]{String.class,String.class}, Void.TYPE).a){
            return;
        }
        // The second argument goes to the third slot of the seven-argument b.
        b(str, null, str2, null, null, null, null);
    }

    public static void b(String str, String str2, String str3) {
        if(PatchProxy.a(new Object[]{str,str2,str3}, null, changeQuickRedirect, true, 1715, new Class[]{String.class,String.class,String.class}, Void.TYPE).a){
            return;
        }
        // Crosses to the a family: b(x, y, z) posts a q task, not an r task.
        a(str, str2, str3, null, null, null, null);
    }

    public static void b(String str, String str2, String str3, String str4) {
        if(PatchProxy.a(new Object[]{str,str2,str3,str4}, null, changeQuickRedirect, true, 1717, new Class[]{String.class,String.class,String.class,String.class}, Void.TYPE).a){
            return;
        }
        b(str, str2, str3, str4, null, null, null);
    }

    public static synchronized void b(String str, String str2, String str3, String str4, String str5, String str6, String str7) {

        synchronized (ReportData.class) {
            if(PatchProxy.a(new Object[]{str,str2,str3,str4,str5,str6,str7}, null, changeQuickRedirect, true, 1706, new Class[]{String.class,String.class,String.class,String.class,String.class,String.class,String.class}, Void.TYPE).a){
                return;
            }
            // Forwards under the class lock with a null list; the eight-argument b re-enters the
            // same lock.
            b(str, str2, str3, str4, str5, str6, str7, null);
        }
    }

    public static synchronized void b(String str, String str2, String str3, String str4, String str5, String str6, String str7, List<ItemBean> list) {
        synchronized (ReportData.class) {
            if(PatchProxy.a(new Object[]{str,str2,str3,str4,str5,str6,str7,list}, null, changeQuickRedirect, true, 1707, new Class[]{String.class,String.class,String.class,String.class,String.class,String.class,String.class,List.class}, Void.TYPE).a){
                return;
            }
            // The b family's only posting point; it posts an r task carrying all eight arguments.
            m.post(new r(str, str2, str3, str4, str5, str6, str7, list));
        }
    }

    /**
     * Guarded entry that just runs i(), whose own guard is then checked again.
     */
    static void access$2500() {
        if(PatchProxy.a(new Object[0], null, changeQuickRedirect, true, 1726, new Class[0], Void.TYPE).a){
            return;
        }
        i();
    }

    public static void c(String str, String str2) {
        if(PatchProxy.a(new Object[]{str,str2}, null, changeQuickRedirect, true, 1722, new Class[]{String.class,String.class}, Void.TYPE).a){
            return;
        }
        // The second argument goes to the third slot of the seven-argument c.
        c(str, null, str2, null, null, null, null);
    }

    public static void c(String str, String str2, String str3) {
        if(PatchProxy.a(new Object[]{str,str2,str3}, null, changeQuickRedirect, true, 1716, new Class[]{String.class,String.class,String.class}, Void.TYPE).a){
            return;
        }
        // Crosses to the b family and ends in an r task.
        b(str, str2, str3, null, null, null, null);
    }

    public static void c(String str, String str2, String str3, String str4) {
        if(PatchProxy.a(new Object[]{str,str2,str3,str4}, null, changeQuickRedirect, true, 1718, new Class[]{String.class,String.class,String.class,String.class}, Void.TYPE).a){
            return;
        }
        // Reorders the arguments: the fourth goes to the third slot and the third goes to the
        // seventh. For example, c("x","y","p","q") becomes b("x","y","q",null,null,null,"p").
        b(str, str2, str4, null, null, null, str3);
    }

    public static void c(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        if(PatchProxy.a(new Object[]{str,str2,str3,str4,str5,str6,str7}, null, changeQuickRedirect, true, 1709, new Class[]{String.class,String.class,String.class,String.class,String.class,String.class,String.class}, Void.TYPE).a){
            return;
        }
        c(str, str2, str3, str4, str5, str6, str7, null);
    }

    public static void c(String str, String str2, String str3, String str4, String str5, String str6, String str7, List<ItemBean> list) {
        if(PatchProxy.a(new Object[]{str,str2,str3,str4,str5,str6,str7,list}, null, changeQuickRedirect, true, 1710, new Class[]{String.class,String.class,String.class,String.class,String.class,String.class,String.class,List.class}, Void.TYPE).a){
            return;
        }
        // The c family's only posting point; it posts an s task with all eight arguments.
        m.post(new s(str, str2, str3, str4, str5, str6, str7, list));
    }

    public static void d(String str, String str2, String str3) {
        if(PatchProxy.a(new Object[]{str,str2,str3}, null, changeQuickRedirect, true, 1723, new Class[]{String.class,String.class,String.class}, Void.TYPE).a){
            return;
        }
        // Same as the seven-argument c with the rest null, so it posts an s task.
        c(str, str2, str3, null, null, null, null);
    }

    static void i() {
        if(PatchProxy.a(new Object[0], null, changeQuickRedirect, true, 1708, new Class[0], Void.TYPE).a){
            return;
        }
        // Stamps the shared header at call time. c must already be set by a() or a(int), and fuid
        // gets h, which may still be null.
        c.setLocalTime(System.currentTimeMillis());
        c.setNetwork(com.xiaomi.gamecenter.sdk.a.j);
        c.setFuid(h);
        c.setSdkType(b);
    }
}
