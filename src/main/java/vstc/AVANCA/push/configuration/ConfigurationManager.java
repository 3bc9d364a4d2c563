/*
 * Holds one process-wide manager that picks a push provider from ConfigurationPara.pushType and
 * routes calls to it. initPush creates the provider, registers it for types 1 to 3, and builds a
 * typed wrapper (GeConfig, MiConfig, HuaweiConfig, GoogleConfig) whose methods cast back to the
 * concrete provider; type 6 instead builds a MixConfig that owns one provider per listed type.
 * unInitPush and checkPush act only when the held provider's class matches the requested type, so
 * initPush must run first with the same type. Wrapper methods accept a call for their own type or
 * for 6.
 */
package vstc.AVANCA.push.configuration;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationManager {
	//base config
	private BaseConfiguration mBaseConfiguration = null;
	
	/**
	 * Volatile so that a thread reading it outside the lock in getInstance sees a fully
	 * constructed object, not just a non-null reference.
	 */
	private volatile static ConfigurationManager instance = null;
	private ConfigurationManager() {
		
	}
	
    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static ConfigurationManager getInstance() { 
        if (instance == null) { 
            synchronized (ConfigurationManager.class) { 
            	if (instance == null){
            		instance = new ConfigurationManager();
            	} 
            } 
        } 
        return instance; 
    } 
    
    
    /**
     * init function
     * @param ctx
     * @param para parameter
     */
    public boolean initPush(Context ctx,ConfigurationPara para){
    	
    	// push types: 0 GE, 1 MI, 2 HUA, 3 GOOGLE, 6 MIX
    	switch (para.pushType) {
		// Type 0 skips registerPush; GeConfig.registerService followed by registerIntentService
		// makes the same three SDK calls that registerPush makes.
		case 0:  
			this.mBaseConfiguration = new GeConfiguration(); 
			// The wrapper shares the provider object held in mBaseConfiguration, so calls through
			// either reach the same provider state.
			mGeConfig = new GeConfig(mBaseConfiguration);
			break;
		case 1:
			this.mBaseConfiguration = new MiConfiguration();
			this.mBaseConfiguration.registerPush(ctx);
			mMiConfig = new MiConfig(mBaseConfiguration);
			break;
		case 2:
			this.mBaseConfiguration = new HuaweiConfiguration();
			this.mBaseConfiguration.registerPush(ctx);
			mHuaweiConfig = new HuaweiConfig(mBaseConfiguration);
			break;
		case 3:
			this.mBaseConfiguration = new GoogleConfiguration();
			this.mBaseConfiguration.registerPush(ctx);
			mGoogleConfig = new GoogleConfig(mBaseConfiguration);
			break;
		// Type 6 leaves mBaseConfiguration unchanged; the mixed providers live only inside
		// mMixConfig, so checkPush and the type 0 to 3 paths do not see them. para.mixPara must be
		// non-null because MixConfig reads its length.
		case 6:
			this.mMixConfig = new MixConfig(para.mixPara);
			this.mMixConfig.registerMixPush(ctx, para);
			break;
		// Any other type, including ConfigurationPara's default of 5, installs a
		// NullConfiguration.
		default:
			this.mBaseConfiguration = new NullConfiguration();
			break;
		}
    	
    	// Returns false on every path, whichever type was set up.
    	return false;
    }
    
    /**
     * Each branch acts only if the held provider matches the requested type, so passing a type
     * other than the one given to initPush does nothing. Only the typed wrapper field is cleared;
     * mBaseConfiguration keeps the old provider.
     */
    public boolean unInitPush(Context ctx,ConfigurationPara para){
    	
    	// Any exception from a provider is printed and swallowed; the method still returns false.
    	try {
			switch (para.pushType) {
			case 0:  
				if (this.mBaseConfiguration instanceof GeConfiguration) {
					this.mBaseConfiguration.unRegisterPush(ctx);
					this.mGeConfig = null;
				}
				break;
			case 1:
				if (this.mBaseConfiguration instanceof MiConfiguration) {
					this.mBaseConfiguration.unRegisterPush(ctx);
					this.mMiConfig = null;
				}
				break;
			case 2:
				if (this.mBaseConfiguration instanceof HuaweiConfiguration) {
					this.mBaseConfiguration.unRegisterPush(ctx);
					this.mHuaweiConfig = null;
				}
				break;
			case 3:
				if (this.mBaseConfiguration instanceof GoogleConfiguration) {
					this.mBaseConfiguration.unRegisterPush(ctx);
					this.mGoogleConfig = null;
				}
				break;
			case 6:
				if (this.mMixConfig != null) {
					this.mMixConfig.unRegisterMixPush(ctx, para);
					this.mMixConfig = null;
				}
				break;
			default:
				if (this.mBaseConfiguration instanceof NullConfiguration) {
					this.mBaseConfiguration.unRegisterPush(ctx);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return false;
    }
    
    /**
     * pushOn stays false unless the held provider matches, and the Ge, Mi, Huawei and Google
     * providers all return false from checkPush. Type 6 has no case and falls to default, which
     * answers only when a NullConfiguration is held.
     */
    public boolean checkPush(Context ctx,ConfigurationPara para){
    	boolean pushOn = false;
    	try {
			switch (para.pushType) {
			case 0:  
				if (this.mBaseConfiguration instanceof GeConfiguration) {
					pushOn = this.mBaseConfiguration.checkPush(ctx);
				}
				break;
			case 1:
				if (this.mBaseConfiguration instanceof MiConfiguration) {
					pushOn = this.mBaseConfiguration.checkPush(ctx);
				}
				break;
			case 2:
				if (this.mBaseConfiguration instanceof HuaweiConfiguration) {
					pushOn = this.mBaseConfiguration.checkPush(ctx);
				}
				break;
			case 3:
				if (this.mBaseConfiguration instanceof GoogleConfiguration) {
					pushOn = this.mBaseConfiguration.checkPush(ctx);
				}
				break;
			default:
				if (this.mBaseConfiguration instanceof NullConfiguration) {
					pushOn = this.mBaseConfiguration.checkPush(ctx);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return pushOn;
    }
    
    
    /**
     * Set by initPush for type 0 and null before that; MixConfig keeps its own separate wrapper of
     * the same class.
     */
    public GeConfig mGeConfig = null;
    /**
     * Each call checks both the type in para and that its provider is a GeConfiguration before
     * casting; a mismatch is a silent no-op.
     */
    public class GeConfig{
    	private BaseConfiguration mBaseConfiguration = null;
    	protected GeConfig(BaseConfiguration baseCfg) {
    		this.mBaseConfiguration = baseCfg;
		}
    	
    	public void registerIntentService(Context ctx,ConfigurationPara para){
    		try {
				// Type 6 passes because MixConfig also builds GeConfig wrappers; the instanceof
				// test then guards the cast.
				if (para.pushType == 0 || para.pushType == 6) {
					if (this.mBaseConfiguration instanceof GeConfiguration) {
						((GeConfiguration)mBaseConfiguration).registerIntentService(ctx);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	public void registerService(Context ctx,ConfigurationPara para){
    		try {
				if (para.pushType == 0 || para.pushType == 6) {
					if (this.mBaseConfiguration instanceof GeConfiguration) {
						((GeConfiguration)mBaseConfiguration).registerService(ctx);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	public void turnOnPush(Context ctx,ConfigurationPara para){
    		try {
				if (para.pushType == 0 || para.pushType == 6) {
					if (this.mBaseConfiguration instanceof GeConfiguration) {
						((GeConfiguration)mBaseConfiguration).turnOnPush(ctx);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	/**
    	 * Returns the SDK client id, or "0" when the type or provider does not match or the SDK
    	 * call throws. Example: para.pushType 1 gives "0".
    	 */
    	public String getToken(Context ctx,ConfigurationPara para){
    		try {
				if (para.pushType == 0 || para.pushType == 6) {
					if (this.mBaseConfiguration instanceof GeConfiguration) {
						return ((GeConfiguration)mBaseConfiguration).getToken(ctx);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    		return "0";
    	}
    	
    	public void bindAlias(Context ctx,String alias,ConfigurationPara para){
    		try {
				if (para.pushType == 0 || para.pushType == 6) {
					if (this.mBaseConfiguration instanceof GeConfiguration) {
						((GeConfiguration)mBaseConfiguration).bindAlias(ctx,alias);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    };
    
    
    
    public MiConfig mMiConfig = null;
    public class MiConfig{
    	private BaseConfiguration mBaseConfiguration = null;
    	protected MiConfig(BaseConfiguration baseCfg) {
    		this.mBaseConfiguration = baseCfg;
    	}
    	
    	/**
    	 * Unlike GeConfig, this method and the other alias, account, topic, pause and resume calls
    	 * have no try/catch, so an SDK exception reaches the caller.
    	 */
    	public void setAlias(Context ctx,ConfigurationPara para){
    		if (para.pushType == 1 || para.pushType == 6) {
				if (this.mBaseConfiguration instanceof MiConfiguration) {
					((MiConfiguration)mBaseConfiguration).setAlias(ctx, para.alias);
				}
			}
    	}
    	
    	public void unSetAlias(Context ctx,ConfigurationPara para){
    		if (para.pushType == 1 || para.pushType == 6) {
				if (this.mBaseConfiguration instanceof MiConfiguration) {
					((MiConfiguration)mBaseConfiguration).unSetAlias(ctx, para.alias);
				}
			}
    	}
    	
    	public void setAccount(Context ctx,ConfigurationPara para){
    		if (para.pushType == 1 || para.pushType == 6) {
				if (this.mBaseConfiguration instanceof MiConfiguration) {
					((MiConfiguration)mBaseConfiguration).setAccount(ctx, para.account);
				}
			}
    	}
    	
    	public void unSetAccount(Context ctx,ConfigurationPara para){
    		if (para.pushType == 1 || para.pushType == 6) {
				if (this.mBaseConfiguration instanceof MiConfiguration) {
					((MiConfiguration)mBaseConfiguration).unSetAccount(ctx, para.account);
				}
			}
    	}
    	
    	public void setTopic(Context ctx,ConfigurationPara para){
    		if (para.pushType == 1 || para.pushType == 6) {
				if (this.mBaseConfiguration instanceof MiConfiguration) {
					((MiConfiguration)mBaseConfiguration).setTopic(ctx, para.topic);
				}
			}
    	}
    	
    	public void unSetTopic(Context ctx,ConfigurationPara para){
    		if (para.pushType == 1 || para.pushType == 6) {
				if (this.mBaseConfiguration instanceof MiConfiguration) {
					((MiConfiguration)mBaseConfiguration).unSetTopic(ctx, para.topic);
				}
			}
    	}
    	
    	public void pausePush(Context ctx,ConfigurationPara para){
    		if (para.pushType == 1 || para.pushType == 6) {
				if (this.mBaseConfiguration instanceof MiConfiguration) {
					((MiConfiguration)mBaseConfiguration).pausePush(ctx);
				}
			}
    	}
    	
    	public void resumePush(Context ctx,ConfigurationPara para){
    		if (para.pushType == 1 || para.pushType == 6) {
				if (this.mBaseConfiguration instanceof MiConfiguration) {
					((MiConfiguration)mBaseConfiguration).resumePush(ctx);
				}
			}
    	}
    	
    	/**
    	 * Passes the four hour and minute fields of para straight through; they default to 0 and
    	 * are set by miParaSet.
    	 */
    	public void setAcceptTime(Context ctx,ConfigurationPara para){
    		try {
    			if (para.pushType == 1 || para.pushType == 6) {
    				if (this.mBaseConfiguration instanceof MiConfiguration) {
    					((MiConfiguration)mBaseConfiguration).setAcceptTime(ctx, para.startHour, para.startMin, para.endHour, para.endMin);
    				}
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	/**
    	 * Returns the registration id, or "0" on a type or provider mismatch or when the call
    	 * throws.
    	 */
    	public String getToken(Context ctx,ConfigurationPara para){
    		String rID = "0";
    		try {
    			if (para.pushType == 1 || para.pushType == 6) {
    				if (this.mBaseConfiguration instanceof MiConfiguration) {
    					rID = ((MiConfiguration)mBaseConfiguration).getRegId(ctx);
    				}
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		return rID;
    	}
    	
    }
    
    
    public HuaweiConfig mHuaweiConfig = null;
    /**
     * ctx is ignored by every method here; the provider uses the Context it got in registerPush.
     * getPushStatus, setReceiveNormalMsg and deleteToken have no try/catch.
     */
    public class HuaweiConfig{
    	private BaseConfiguration mBaseConfiguration = null;
    	protected HuaweiConfig(BaseConfiguration baseCfg) {
    		this.mBaseConfiguration = baseCfg;
    	}
    	
    	/**
    	 * Starts a token fetch whose result is stored inside the provider; nothing is returned to
    	 * the caller.
    	 */
    	public void getTokenSync(Context ctx,ConfigurationPara para){
    		try {
    			if (para.pushType == 2 || para.pushType == 6) {
    				if (this.mBaseConfiguration instanceof HuaweiConfiguration) {
    					((HuaweiConfiguration)mBaseConfiguration).getTokenSync();
    				}
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	public void getTokenAsyn(Context ctx,ConfigurationPara para){
    		try {
    			if (para.pushType == 2 || para.pushType == 6) {
    				if (this.mBaseConfiguration instanceof HuaweiConfiguration) {
    					((HuaweiConfiguration)mBaseConfiguration).getTokenAsyn();
    				}
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	public void getPushStatus(Context ctx,ConfigurationPara para){
			if (para.pushType == 2 || para.pushType == 6) {
				if (this.mBaseConfiguration instanceof HuaweiConfiguration) {
					((HuaweiConfiguration)mBaseConfiguration).getPushStatus();
				}
			}
    	}
    	
    	public void setReceiveNormalMsg(Context ctx,ConfigurationPara para,boolean enable){
			if (para.pushType == 2 || para.pushType == 6) {
				if (this.mBaseConfiguration instanceof HuaweiConfiguration) {
					((HuaweiConfiguration)mBaseConfiguration).setReceiveNormalMsg(enable);
				}
			}
    	}
    	
    	public void deleteToken(Context ctx,ConfigurationPara para){
			if (para.pushType == 2 || para.pushType == 6) {
				if (this.mBaseConfiguration instanceof HuaweiConfiguration) {
					((HuaweiConfiguration)mBaseConfiguration).deleteToken();
				}
			}
    	}
    	
    }
    
    
    
    public MixConfig mMixConfig = null;
    /**
     * Holds a copy of the type list and one provider per distinct known type, keyed by name. Its
     * public wrapper fields start null and are filled by registerMixPush.
     */
    public class MixConfig{
    	private int[] mixPara = null;
    	private Map<String, BaseConfiguration> pushMap = null;
    	public GeConfig mGeConfig = null;
    	public MiConfig mMiConfig = null;
    	public HuaweiConfig mHuaweiConfig = null;
    	public GoogleConfig mGoogleConfig = null;
    	
    	/**
    	 * Copying element by element keeps later changes to the caller's array out of this list.
    	 * Duplicates share a key, so [1, 1, 2] yields one MI and one HUA entry; values other than
    	 * 0 to 3 are ignored.
    	 */
    	protected MixConfig(int[] para) {
    		mixPara = new int[para.length];
    		int i = 0;
    		for (i = 0; i < para.length; i++) {
    			mixPara[i] = para[i];
			}
    		pushMap = new HashMap<String, BaseConfiguration>();
    		for (i = 0; i < mixPara.length; i++) {
				if (mixPara[i] == 0) {
					pushMap.put("GE", new GeConfiguration());
				}
				else if (mixPara[i] == 1) {
					pushMap.put("MI", new MiConfiguration());
				}
				else if (mixPara[i] == 2) {
					pushMap.put("HUA", new HuaweiConfiguration());
				}
				else if (mixPara[i] == 3) {
					pushMap.put("GOOGLE", new GoogleConfiguration());
				}
			}
    		
    	}
    	
    	/**
    	 * HashMap iteration order is not fixed, so providers register in no set order. One try
    	 * surrounds the whole loop: if one provider throws, the remaining entries are skipped. GE
    	 * gets a wrapper but no registerPush call, as in initPush type 0.
    	 */
    	public void registerMixPush(Context ctx,ConfigurationPara para){
    		try {
    			if (para.pushType == 6) {
    				for (Map.Entry<String, BaseConfiguration> entry : pushMap.entrySet()){
    				
    					if (entry.getKey().equals("GE")) {
    						mGeConfig = new GeConfig(entry.getValue());
    					}
    					else if (entry.getKey().equals("MI")) {
    						entry.getValue().registerPush(ctx);
    						mMiConfig = new MiConfig(entry.getValue());
    					}
    					else if (entry.getKey().equals("HUA")) {
    						entry.getValue().registerPush(ctx);
    						mHuaweiConfig = new HuaweiConfig(entry.getValue());
    					}
    					else if (entry.getKey().equals("GOOGLE")) {
    						entry.getValue().registerPush(ctx);
    						mGoogleConfig = new GoogleConfig(entry.getValue());
    					}
    				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

    	}
    	
    	/**
    	 * Unregisters every provider in the map, GE included; the wrapper fields keep their
    	 * references. As in registration, one exception stops the rest of the loop.
    	 */
    	public void unRegisterMixPush(Context ctx,ConfigurationPara para){
        	try {
				if (para.pushType == 6) {
					for (Map.Entry<String, BaseConfiguration> entry : pushMap.entrySet()){
						if (entry.getKey().equals("GE")) {
							entry.getValue().unRegisterPush(ctx);
						}
						else if (entry.getKey().equals("MI")) {
							entry.getValue().unRegisterPush(ctx);
						}
						else if (entry.getKey().equals("HUA")) {
							entry.getValue().unRegisterPush(ctx);
						}
						else if (entry.getKey().equals("GOOGLE")) {
							entry.getValue().unRegisterPush(ctx);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

    	}
    	
    	
    }
    
    
    /**
     * Set by initPush for type 3. The wrapper exposes no methods, and the Google provider's
     * register call does nothing.
     */
    public GoogleConfig mGoogleConfig = null;
    public class GoogleConfig{
    	private BaseConfiguration mBaseConfiguration = null;
    	protected GoogleConfig(BaseConfiguration baseCfg) {
    		this.mBaseConfiguration = baseCfg;
    	}
    	
    	
    }
    
   
    
}
