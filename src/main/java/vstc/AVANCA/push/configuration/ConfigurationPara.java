/*
 * Carries the settings for ConfigurationManager calls: provider type, mixed type list, and Mi
 * alias, account, topic and accept-time values. Setters only assign.
 */
package vstc.AVANCA.push.configuration;

public class ConfigurationPara {
	/**
	 * 5 matches no provider case, so the manager installs a NullConfiguration.
	 */
	public int pushType = 5;//default no push
	public String token = null;
	public int[] mixPara = null;
	//xiaomi set para
	public int startHour = 0;
	public int startMin = 0;
	public int endHour = 0;
	public int endMin = 0;
	public String alias = null;
	public String account = null;
	public String topic = null;
	
	
	/*constructor function*/
	public ConfigurationPara() { 
	}
	
	public ConfigurationPara(int type) { 
		pushType = type;
	}
	
	/*set function*/
	public void setSaveToken(String paraToken){
		token = paraToken;
	}
	
	public void miParaSet(int fromHour, int fromMin, int toHour, int toMin){
		startHour = fromHour;
		startMin = fromMin;
		endHour = toHour;
		endMin = toMin;
	}
	
	public void miAliasSet(String passAlias){
		alias = passAlias;
	}
	
	public void miAccountSet(String passAccount){
		account = passAccount;
	}
	
	public void miTopicSet(String passTopic){
		topic = passTopic;
	}
	
	/**
	 * Stores the caller's array by reference; MixConfig copies it.
	 */
	public void mixSetPara(int[] para){
		mixPara = para;
	}
	
}
