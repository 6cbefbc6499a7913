/*
 * Checks that the game's update download hosts resolve and respond, then reports MD5 digests of
 * their responses to the server. startCheck stores the ids and callback and runs
 * fetchConfigAndCheck on the inherited executor. That method fetches a game id, then an update
 * config holding up to three URLs, and passes each URL to checkHost. checkHost resolves the host,
 * and checkUrl downloads the body and records a UrlCheckResult, plus its MD5 while every step so
 * far has succeeded. The shared allReachable flag decides the code handed, with the results list,
 * to the callback through the inherited handler.
 */
package com.tortatix.dfga.sdk.netcheck.task;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.bean.UrlCheckResult;
import com.tortatix.dfga.sdk.manager.GameConfigHelper;
import com.tortatix.dfga.sdk.net.ApiRequester;
import com.tortatix.dfga.sdk.http.HttpRequest;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.GameIdBean;
import com.tortatix.dfga.sdk.netcheck.bean.GameUpdateCfgBean;
import com.tortatix.dfga.sdk.netcheck.dns.DnsResolver;
import com.tortatix.dfga.sdk.util.ActivityUtils;
import com.tortatix.dfga.sdk.util.Logger;
import com.tortatix.dfga.sdk.util.Md5Utils;
import com.tortatix.dfga.sdk.util.UrlUtils;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomainCheckTask extends NetCheckBaseTask {
    private ResultCallback callback;
    /**
     * Every address read by resolveHostIp is appended here, across all hosts checked.
     */
    private List<String> resolvedIps = new ArrayList<>();
    /**
     * Created fresh in each fetchConfigAndCheck run; holds one digest per URL fetched while
     * allReachable was still true, in URL order.
     */
    private List<String> md5List;
    /**
     * Cached resolution result: once non-null, resolveHostIp reads its addresses for every later
     * host instead of resolving again.
     */
    private InetAddress[] remoteAddresses;
    /**
     * One entry per URL that passed checkHost, in the order first, second, third URL.
     */
    private List<UrlCheckResult> results = new ArrayList<>();
    /**
     * Starts true and is only ever set to false, so one failed host or empty body makes the whole
     * check fail; neither startCheck nor fetchConfigAndCheck resets it.
     */
    private boolean allReachable = true;

    public DomainCheckTask(Context context) {
        super(context);
    }

    /**
     * Converts the numeric channel to the inherited appId and channelId strings before the work
     * starts, because the background run and notifyCallback read them; returns at once and reports
     * later through the callback.
     */
    public void startCheck(int channelId, String gameName, ResultCallback callback) {
        this.appId = String.valueOf(GameConfigHelper.getAppId(context, channelId));
        this.channelId = String.valueOf(channelId);
        this.callback = callback;
        this.gameName = gameName;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchConfigAndCheck();
            }
        });
    }

    /**
     * If either the game id request or the update config request gives null or null data, this
     * logs and returns without calling the callback at all.
     */
    private void fetchConfigAndCheck() {
        ApiResponse<GameIdBean> gameIdResp = ApiRequester.requestGameId(context, appId, channelId);
        if (gameIdResp == null || gameIdResp.getData() == null) {
            Logger.info("get gameId failed");
            return;
        }
        gameId = gameIdResp.getData().getGameId();

        ApiResponse<GameUpdateCfgBean> cfgResp = ApiRequester.requestGameUpdateConfig(context, gameId);
        if (cfgResp == null || cfgResp.getData() == null) {
            Logger.info("get game update config failed");
            return;
        }
        GameUpdateCfgBean config = cfgResp.getData();
        String url1 = config.getFirstUrl();
        String url2 = config.getSecondUrl();
        String url3 = config.getThirdUrl();

        md5List = new ArrayList<>();

        // URLs are checked in a fixed order; an empty one is skipped, so the result list may hold
        // fewer than three entries.
        checkHost(url1);
        checkHost(url2);
        checkHost(url3);

        // Codes: report answered with code 0 gives 9000000, report answered with another code
        // gives 9000013, and an unreachable host or a null report response gives 9000012. For
        // example, all hosts fine but server code 1 yields 9000013.
        if (allReachable) {
            ApiResponse<Object> checkResp = ApiRequester.reportMd5List(context, gameId, md5List);
            if (checkResp != null) {
                Logger.info(checkResp.toString());
                int errCode = (checkResp.getCode() == 0 && allReachable) ?
                        9000000 : 9000013;
                notifyCallback(errCode);
                return;
            }
        }
        notifyCallback(9000012);
    }

    /**
     * Posts only when ActivityUtils finds the context's activity alive; otherwise the result is
     * dropped and the callback never runs. channelId is parsed back from the string set in
     * startCheck.
     */
    private void notifyCallback(final int resultCode) {
        if (ActivityUtils.isActivityAlive(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCheckFinished(context, Integer.parseInt(channelId), gameName, resultCode, results);
                }
            });
        }
    }

    /**
     * Empty URLs are skipped and add no result. A host that fails DNS adds no result and marks
     * the check unreachable.
     */
    private void checkHost(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) return;

        String host = UrlUtils.getHost(urlStr);
        Logger.debug("GetFileMD5Task host: " + host);

        // A literal IP host needs no lookup; otherwise resolveHostIp must return a non-empty first
        // address. A host resolving to nothing marks the check failed and skips checkUrl.
        boolean hasIpError = !UrlUtils.isIp(host) && TextUtils.isEmpty(resolveHostIp(host));
        if (hasIpError) {
            Logger.info(" 域名解析有问题，请联系ISP供应商客服");
            allReachable = false;
        } else {
            checkUrl(urlStr);
        }
    }

    /**
     * 服务端url 解析 ip
     */
    private String resolveHostIp(String host) {
        StringBuilder resultBuilder = new StringBuilder();
        StringBuilder resultLog = new StringBuilder();
        String firstIp = null;

        // Once an earlier call stored remoteAddresses, this branch reuses those addresses for the
        // current host and does not call DnsResolver.
        if (remoteAddresses != null) {
            for (InetAddress addr : remoteAddresses) {
                resolvedIps.add(addr.getHostAddress());
                resultBuilder.append(addr.getHostAddress()).append(",");
            }
            String ips = resultBuilder.substring(0, resultBuilder.length() - 1);
            Logger.debug("domain---------" + host + "\tDNS parse result:  " + ips);
            resultLog.append(ips);
            if (ips != null && ips.split(",").length > 0) {
                firstIp = ips.split(",")[0];
            }
        } else {
            // The resolve result is read as a map holding a "remoteInet" address array.
            Map<String, Object> netResult = DnsResolver.resolve(host);
            // Stored in the field, so this resolution is what later calls reuse.
            remoteAddresses = (InetAddress[]) netResult.get("remoteInet");

            if (remoteAddresses != null) {
                for (InetAddress addr : remoteAddresses) {
                    resolvedIps.add(addr.getHostAddress());
                    resultBuilder.append(addr.getHostAddress()).append(",");
                }
                String ips = resultBuilder.substring(0, resultBuilder.length() - 1);
                if (ips != null && ips.split(",").length > 0) {
                    firstIp = ips.split(",")[0];
                }
            } else {
                // With no addresses firstIp stays null, which checkHost treats as a DNS failure.
                resultLog.append("DNS error");
                Logger.info("parseDomain ---- 域名解析有问题，请联系ISP供应商客服111");
            }
        }

        Logger.debug("dns check parse domain-----------" + resultLog.toString());
        return firstIp;
    }

    /**
     * 获取md5，get请求
     */
    private void checkUrl(String url) {
        // Synchronous GET; this method already runs on the executor thread.
        String body = new HttpRequest(url, HttpRequest.Method.GET).setContext(context).execute();

        Logger.info("" + body.length());

        // An empty body fails the whole check, but the URL is still recorded below, without a
        // digest.
        if (TextUtils.isEmpty(body)) {
            allReachable = false;
        }

        // Resolves the URL again through InetAddress, independent of the addresses cached by
        // resolveHostIp.
        final String urlCheckResult = getUrlIps(url);

        if (TextUtils.equals(urlCheckResult, "DNS error")) {
            allReachable = false;
        }

        // After a lookup failure the column normally holds the text "DNS error", since that text
        // is not part of the URL.
        String ip = urlCheckResult;
        // If the URL already contains the IP text (a literal IP host) or no host was found, the IP
        // column is left blank.
        if (ip == null || url.contains(ip)) {
            ip = "";
        }

        // Because allReachable is shared, any earlier failure also leaves this URL's digest blank
        // and keeps it out of md5List.
        if (!allReachable) {
            results.add(new UrlCheckResult(url, ip, ""));
        } else {
            String md5Hex = Md5Utils.md5(body);
            Logger.debug("url:\t " + url + "\tMd5:" + md5Hex);
            md5List.add(md5Hex);
            results.add(new UrlCheckResult(url, ip, md5Hex));
        }
    }

    /**
     * 获取配置参数URL IP list
     */
    private String getUrlIps(String urlStr) {
        // Returns a literal IP host as is, "DNS error" when the lookup fails, the extracted host
        // when the URL cannot be parsed, and otherwise the resolved addresses joined by
        // UrlUtils.join; an empty or null input gives the join of an empty list.
        Logger.debug("url: [" + urlStr + "]");
        List<String> list = new ArrayList<>();

        if (!TextUtils.isEmpty(urlStr)) {
            URL url = null;
            InetAddress[] array = null;
            try {
                url = new URL(urlStr);
                Logger.debug("url URL.getHost()-------" + url.getHost());

                if (UrlUtils.isIp(url.getHost())) {
                    return url.getHost();
                }

                array = InetAddress.getAllByName(url.getHost());
                Logger.debug("array: [" + Arrays.toString(array) + "]");
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return "DNS error";
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return extractHost(urlStr);
            }

            if (array != null) {
                for (InetAddress addr : array) {
                    String addrStr = url.getProtocol() + "://" + addr.getHostAddress();
                    list.add(extractHost(addrStr));
                }
            }
        }

        Logger.debug("getIpOfUrl list --------" + list.toString());
        Logger.debug("getIpOfUrl list result ---------" + UrlUtils.join(list));
        return UrlUtils.join(list);
    }

    private String extractHost(String urlStr) {
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9._-]+)|([0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}))(([a-zA-Z]{2,6})|(:[0-9]{1,4})?)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(urlStr);
        if (!matcher.matches()) {
            String[] parts = urlStr.split(regex);
            if (parts.length > 1) {
                urlStr = urlStr.substring(0, urlStr.length() - parts[1].length());
            } else {
                // With no remainder, the first split piece is used.
                urlStr = parts[0];
            }
        }

        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Returns null if the string still cannot be parsed as a URL.
        return url != null ? url.getHost() : null;
    }

    /**
     * Receives the context, channel id, game name, the result code chosen in fetchConfigAndCheck
     * and the task's own per-URL results list.
     */
    public interface ResultCallback {
        void onCheckFinished(Context context, int channelId, String gameName, int resultCode, List<UrlCheckResult> results);
    }
}
