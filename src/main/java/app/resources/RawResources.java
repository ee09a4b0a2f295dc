/*
 * Holds five raw resource ids as static int fields; four of the names begin with cert_ and the
 * fifth is dictionary_settings.
 */
package app.resources;

public abstract class RawResources {
	public static int cert_ctn_root_30072026 = 2131820545;
	public static int cert_md_root_30072026 = 2131820546;
	public static int cert_md_root_gost_30072026 = 2131820547;
	public static int cert_ta_root_30072026 = 2131820548;
	public static int dictionary_settings = 2131820551;
}
