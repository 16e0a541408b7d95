/*
 * Static helpers with no shared fields. They cover local IPv4 lookup, saving and reading one
 * object per file through Java serialization, string-to-number parsing that falls back to zero,
 * money, size and time text formatting, and full-width to half-width text cleanup. Others check
 * the network and launch apps, showing toasts or starting activities as they go, pull fields out
 * of query strings, and keep first-run flags in SharedPreferencesUtil. save and read form a pair:
 * read returns what save wrote at the same path. checkFirstIn both reads and writes its preference
 * key, so its answer changes after its first true result.
 */
package com.misavel.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.misavel.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * description: 工具类
 */

public class Tools
{
    /**
     * 获取本机第一个非回环的IPv4地址
     *
     * @return
     */
    public static String getLocalIpAddress()
    {
        try
        {
            // Walks interfaces and their addresses in the order the platform lists them and
            // returns the first non-loopback IPv4 address, so with several active networks the
            // result depends on that order; IPv6 addresses are skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                    {

                        return inetAddress.getHostAddress().toString();
                    }

                }
            }
        } catch (Exception ex)
        {
        }
        // Reached when no interface has a non-loopback IPv4 address or when enumeration throws.
        return null;
    }


    /**
     * 将指定对象保存到指定路径的文件中
     *
     * @param object  要保存的对象
     * @param absPath 要保存到的路径
     * @return
     */
    public static boolean save(Object object, String absPath)
    {
        // The object must be Serializable; otherwise writeObject throws and the method returns
        // false.
        if (object == null || absPath == null)
            return false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try
        {
            // Parent directories are made from everything before the last '/'. A path with no '/'
            // makes substring throw, which is caught and reported as false.
            String dirPath = absPath.substring(0, absPath.lastIndexOf("/"));
            File dirFile = new File(dirPath);
            if (!dirFile.exists())
            {
                dirFile.mkdirs();
            }
            File file = new File(absPath);
            if (!file.exists())
            {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so each save replaces the previous
            // content.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (fos != null)
                {
                    fos.close();
                }
            } catch (Exception e)
            {

            }

            try
            {
                if (oos != null)
                {
                    oos.close();
                }
            } catch (Exception e)
            {

            }
        }
        return false;
    }

    /**
     * 读取指定路径的文件中的对象并返回
     *
     * @param absPath 文件路径
     * @return
     */
    public static Object read(String absPath)
    {
        if (absPath == null)
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try
        {
            File file = new File(absPath);
            // A missing file returns null without logging. A corrupt file, or a stored class that
            // no longer matches, throws in readObject and also ends in null, so callers cannot
            // tell these cases apart.
            if (!file.exists())
                return null;
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // The caller must cast the result back to the type that was given to save.
            return ois.readObject();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
            } catch (Exception e)
            {

            }

            try
            {
                if (ois != null)
                {
                    ois.close();
                }
            } catch (Exception e)
            {

            }
        }
        return null;
    }

    /**
     * 判断对应意图是否可用
     *
     * @param context
     * @param action
     * @return
     */
    public static boolean isIntentAvailable(Context context, String action)
    {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the same set
        // that startActivity resolves for an implicit intent.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    /**
     * 正则校验是否为0-9数字
     */
    public static boolean isNumeric(String str)
    {
        // matches() requires the whole string to be digits, and because of '*' an empty string
        // counts as numeric; "-1" and "1.5" do not.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 字符串 转换成 double
     */
    public static double string2double(String str)
    {
        // Null and unparseable input both yield 0.0, so a real "0" cannot be told apart from a
        // failure; the float, int and long variants below follow the same rule.
        if (str == null) return 0.0;

        try
        {
            return Double.parseDouble(str);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            Timber.i(str + " is not a valid double string!");
        }

        return 0.0;
    }

    /**
     * 字符串 转换成 float
     */
    public static float string2float(String str)
    {
        if (str == null) return 0.0F;

        try
        {
            return Float.parseFloat(str);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            Timber.i(str + " is not a valid float string!");
        }

        return 0.0F;
    }

    /**
     * 字符串 转换成 int
     */
    public static int string2int(String str)
    {
        // For example, "12.5" and "3000000000", which is beyond int range, both throw
        // NumberFormatException here and return 0.
        if (str == null) return 0;

        try
        {
            return Integer.parseInt(str);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            Timber.i(str + " is not a valid int string!");
        }

        return 0;
    }

    /**
     * 字符串 转换成 Long
     *
     * @param str
     * @return
     */
    public static long string2long(String str)
    {
        if (str == null) return 0L;

        try
        {
            return Long.parseLong(str);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            Timber.i(str + " is not a valid long string!");
        }

        return 0;
    }

    public static String parseNull(String str)
    {
        // Also turns the literal text "null", as produced by concatenating or serializing a null
        // value, into an empty string.
        if (str == null || str.equals("null"))
            return "";
        else
            return str;
    }


    @SuppressLint("SimpleDateFormat")
    public static String parseTime(long time, String inFormat)
    {
        // The pattern uses the default locale and time zone, and time is epoch milliseconds; an
        // invalid pattern makes the constructor throw IllegalArgumentException.
        SimpleDateFormat simp = new SimpleDateFormat(inFormat);
        return simp.format(time);
    }

    /**
     * Unlike TimeUtil.parsePlayerTime, hours are always shown: 65 seconds becomes "00:01:05".
     */
    public static String parsePlayerTime(int sec)
    {
        String tempStr = "";
        if (sec < 0)
        {
            tempStr = "-";
        }
        sec = Math.abs(sec);
        int s = sec % 60;
        sec = sec / 60;
        int m = sec % 60;
        int h = sec / 60;

        // hh:mm:ss
        StringBuilder builder = new StringBuilder();
        builder.append(tempStr);
        builder.append((h > 9 ? "" : "0") + h + ":");
        builder.append((m > 9 ? "" : "0") + m + ":");
        builder.append((s > 9 ? "" : "0") + s);
        return builder.toString();
    }

    /**
     * 金钱根据分的单位转换成元
     *
     * @param price
     * @return y.f元
     */
    public static String changeMoneyUnit(int price)
    {
        // Zero returns "0" with no decimals, and any other value gets two fraction digits. For
        // example, 12345 gives "123.45" and -5 gives "-0.05".
        String unitPrice = "0";
        if (price == 0)
        {
            return unitPrice;
        }
        int absPrice = Math.abs(price);
        String y = String.valueOf(absPrice / 100);
        int f = absPrice % 100;
        String f_ = "";
        if (f > 9)
        {
            f_ = String.valueOf(f);
        } else
        {
            f_ = "0" + String.valueOf(f);
        }

        if (price > 0)
        {
            unitPrice = y + "." + f_;
        } else if (price < 0)
        {
            unitPrice = "-" + y + "." + f_;
        }

        return unitPrice;
    }

    /**
     * 取消隐患字符
     */
    public static String textAjust(String str)
    {
        // Punctuation is mapped first, and then the remaining full-width characters are shifted to
        // ASCII.
        str = stringFilterSpecial(str);
        str = ToDBC(str);
        return str;
    }

    public static String ToDBC(String input)
    {
        if (input == null)
        {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            // U+3000, the ideographic space, becomes an ordinary space.
            if (c[i] == 12288)
            {
                c[i] = (char) 32;
                continue;
            }
            // U+FF01 to U+FF5E are the full-width forms of ASCII 0x21 to 0x7E and sit exactly
            // 65248 above them, so '！' (65281) becomes '!' (33).
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public static String stringFilterSpecial(String str)
    {
        if (str == null)
        {
            return "";
        }
        // Full-width brackets, punctuation and parentheses become their ASCII equivalents. None of
        // these characters is a regex metacharacter, so replaceAll treats them literally; 『 and 』
        // are then removed and the result is trimmed.
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":")
                .replaceAll("。", ".").replaceAll("；", ";").replaceAll("，", ",").replaceAll("？", "?")
                .replaceAll("（", "(").replaceAll("）", ")");
        Pattern p = Pattern.compile("[『』]");
        Matcher m = p.matcher(str);
        str = m.replaceAll("").trim();
        return str;
    }

    public static String deleteBlank(String str)
    {
        Pattern p = null;
        Matcher m = null;
        String dest = "";
        if (str != null)
        {
            // Removes every whitespace character, including inner spaces, tabs and line breaks, so
            // "a b c" becomes "abc"; null gives "".
            p = Pattern.compile("\\s*|\t|\r|\n");
            m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 检查当前是否有没有网络
     *
     * @return : false的时候无网络，true的时候联网中；
     */
    public static boolean checkNetWork(Context context)
    {
        boolean connected = false;
        // A null context returns false without showing any toast.
        if (context != null)
        {
            final ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo info = conn.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected())
            {
                // Any mobile connection type shows a mobile-network toast before reporting true,
                // while Wi-Fi and other types report true silently.
                switch (info.getType())
                {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        SWToast.getToast().toast(R.string.network_mobile, false);
                        break;
                }
                connected = true;
            } else
            {
                // When there is no active, connected network, a toast is shown and the result
                // stays false.
                SWToast.getToast().toast(R.string.network_watch_no, false);
            }
        }

        return connected;
    }

    /**
     * 根据包名启动应用
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean launcherApp(Context context, String packageName)
    {
        boolean result = false;
        if (null != context && !TextUtils.isEmpty(packageName))
        {
            PackageManager mPackageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            // Lists launcher activities limited to this package, and the first match is the one
            // started.
            List<ResolveInfo> list = mPackageManager.queryIntentActivities(intent, 0);
            ResolveInfo ri = null;
            if (null != list && list.size() > 0)
            {
                ri = list.get(0);
            }
            if (null != ri)
            {
                Intent startIntent = new Intent(Intent.ACTION_MAIN);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
                // application context.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
                result = true;
            } else
            {
                Timber.w("launcherApp, ri == null");
            }

        }

        // False for a null context, an empty package name, or a package with no launcher activity.
        return result;
    }

    public static String getShowContentBytes(long total)
    {
        // Uses 1024-based units with two decimals: 500 gives "500B", 1536 gives "1.50K" and
        // 1048576 gives "1.00M".
        DecimalFormat df = new DecimalFormat("0.00");

        //M
        if (total >= 1024 * 1024)
        {
            return df.format((double) total / (1024 * 1024)) + "M";
        }
        //k
        if (total >= 1024)
        {
            return df.format((double) total / 1024) + "K";
        }

        return total + "B";
    }

    /**
     * 从链接参数中获取“columnType=”后的值
     *
     * @param href
     * @return
     */
    public static String getColumnType(String href)
    {
        String column = "";
        // Each '&'-separated segment that contains columnType, matched by substring, is split at
        // '=' and its second piece kept. Later matches overwrite earlier ones and no match returns
        // "", so "columnId=2&columnType=5" gives "5".
        String[] hrefs = href.split("&");
        for (int i = 0; i < hrefs.length; i++)
        {
            if (hrefs[i].contains("columnType"))
            {
                // The -1 limit keeps trailing empty strings, so "columnType=" puts "" in ds[1].
                String[] ds = hrefs[i].split("=", -1);
                column = ds[1];
            }
        }
        return column;
    }


    /**
     * 从链接的第一个参数（如“columnId=2”）中获取里面的数字
     *
     * @param columnHref
     * @return
     */
    public static int getColumnId(String columnHref)
    {
        // 2 is what comes back whenever the id cannot be read.
        int columnIdInt = 2;

        try
        {
            String[] hrefs = columnHref.split("&");

            // Only hrefs with at least one '&' are parsed, so "columnId=7&x=1" gives 7 but
            // "columnId=7" alone returns 2. A non-numeric value throws in parseInt and also falls
            // back to 2.
            if (hrefs != null && hrefs.length > 1)
            {
                String href0 = hrefs[0];

                if (href0 != null)
                {
                    String[] href0s = href0.split("=");

                    if (href0s != null && href0s.length > 1)
                    {
                        String columnId = href0s[1];
                        if (columnId != null)
                        {
                            columnIdInt = Integer.parseInt(columnId);
                        }
                    }
                }


            }
        } catch (Exception e)
        {

            e.printStackTrace();
        }

        return columnIdInt;
    }

    /**
     * 版本是否为第一次打开
     */
    public static boolean checkFirstIn(Context ctx)
    {
        boolean isFirstIn = false;
        PackageInfo info = null;
        try
        {
            info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        if (info != null)
        {
            int versionCode = info.versionCode;

            int lastVersion = SharedPreferencesUtil.getInt(ctx,
                    "last_version", 0);

            // True once for each newly installed or upgraded version, because the new code is
            // stored at once and later calls for the same version return false; a failed package
            // lookup also returns false.
            if (versionCode > lastVersion)
            {
                // 需要引导
                isFirstIn = true;
                SharedPreferencesUtil.putInt(ctx,
                        "last_version", versionCode);
            }
        }

        return isFirstIn;
    }

    /**
     * 调出第一次打开放送的标志
     */
    public static boolean checkFirstFullScreen(Context ctx)
    {
        // Only reads the flag, which defaults to true when the key has never been written;
        // checkFirstHomeAd works the same way for its own key.
        return SharedPreferencesUtil.getBlooean(ctx,
                "FIRST_FULL_SCREEN", true);
    }

    /**
     * 是否第一次开广告
     */
    public static boolean checkFirstHomeAd(Context ctx)
    {
        return SharedPreferencesUtil.getBlooean(ctx,
                "FIRST_HOME_AD", true);
    }
}
