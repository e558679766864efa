package jp.co.selletor.activitymeter;

/******************************************************************************/
/**
 * The class of information of user <br>
 * <br>
 *
 */
/******************************************************************************/
public class AM_userInfo {
	
	/**
	 * Zero means "not set" for height, weight, age and sex, whose getters throw AM_STATUS_NO_DATA
	 * on 0. The pace fields have no such check.
	 */
	private short	height			= 0;
	private int		weight			= 0;
	private short	age				= 0;
	private byte	sex				= 0;
	private short	walkingPace		= 0;
	private short	runningPace		= 0;

	/******************************************************************************/
	/**
	 * constructor of class UserInfo<br>
	 * @param	height			: height of user [cm]<br>
	 * @param	weight			: weight of user [g], if 0 the weight is estimated<br>
	 * @param	age				: age of user [y]<br>
	 * @param	sex				: sex of user:<br>
	 *   
	 */
	/******************************************************************************/
	public AM_userInfo(short height,
		int weight,
		short age,
		byte sex
		){
		
		// The constructor runs none of the setters' range checks; values are stored as given.
		this.height			= height;
		// A weight of 0 is replaced by an estimate from the passed height, age and sex.
		if(weight == 0)
			this.weight = AM_util.estimateWeight(height, age, sex);
		else
			this.weight			= weight;
		
		this.age			= age;		
		this.sex			= sex;
		
		// Paces are always estimated from height here; to set them, call the pace setters
		// afterwards.
		this.walkingPace		= AM_util.estimateWalkingPace(height);
		this.runningPace		= AM_util.estimateRunningPace(height);
		
	}
	
	/******************************************************************************/
	/**
	 * get height<br>
	 * @return if success, return the height of the user [cm]<br>
	 */
	/******************************************************************************/
	public short getHeight() throws AM_libException{
		
		// Only the constructor can leave height at 0, since setHeight rejects values below 1.
		if(height == 0)
		{
			AM_log.w("return AM_STATUS_NO_DATA");
			AM_log.w("UserInfo 'height': NO DATA.");
			throw new AM_libException(AM_libException.AM_STATUS_NO_DATA);
		}
		
		return height;
	}
	
	/******************************************************************************/
	/**
	 * set height<br>
	 * @param	height : the height of the user [cm]<br>
	 */
	/******************************************************************************/
	public void setHeight(short height) throws AM_libException{
		
		// out of range of height: 1~300 [cm]
		if((height < 1) || (300 < height))
		{
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg height:" + height + " is out of range");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		
		// Estimates made earlier for weight and paces are not refreshed; call setWeight(0) or the
		// pace setters with 0 to recompute them.
		this.height	= height;
		
	}
	
	/******************************************************************************/
	/**
	 * get weight<br>
	 * @return if success, return the weight of user [g]<br>
	 */
	/******************************************************************************/
	public int getWeight() throws AM_libException{
		
		// setWeight never stores 0 directly; 0 is stored only if the estimate itself yields 0.
		if(weight == 0)
		{
			AM_log.w("return AM_STATUS_NO_DATA");
			AM_log.w("UserInfo 'weight': NO DATA.");
			throw new AM_libException(AM_libException.AM_STATUS_NO_DATA);
		}
		else
			return this.weight;
	}
	
	/******************************************************************************/
	/**
	 * set weight<br>
	 * @param	weight : the weight of user [g]<br>
	 */
	/******************************************************************************/
	public void setWeight(int weight) throws AM_libException{
		
		// out of range of weight: 0~1,000,000 [g]
		if((weight < 0) || (1000000 < weight))
		{
			// A rejected weight throws before any field changes. When 0 is accepted, the estimate
			// reads the stored height, age and sex, so set those first; any still unset are 0.
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg weight:" + weight + " is out of range");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		
		// if weight is 0, the weight will be estimated
		if(weight == 0)
			this.weight = AM_util.estimateWeight(height, age, sex);
		else
			this.weight	= weight;
		
	}
	
	/******************************************************************************/
	/**
	 * get age<br>
	 * @return if success, return the age of the user [y]<br>
	 */
	/******************************************************************************/
	public short getAge() throws AM_libException{
		
		// Only the constructor can leave age at 0; setAge rejects it.
		if(age == 0)
		{
			AM_log.w("return AM_STATUS_NO_DATA");
			AM_log.w("UserInfo 'age': NO DATA.");
			throw new AM_libException(AM_libException.AM_STATUS_NO_DATA);
		}
		else
			return this.age;
	}
	
	/******************************************************************************/
	/**
	 * set age<br>
	 * @param	age : the age of user [y]<br>
	 */
	/******************************************************************************/
	public void setAge(short age) throws AM_libException{
		
		// out of range of age: 1~200 [y]
		if((age < 1) || (200 < age))
		{
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg age:" + age + " is out of range");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		
		// A weight estimated earlier is not recomputed for the new age.
		this.age	= age;
		
	}
	
	/******************************************************************************/
	/**
	 * get sex<br>
	 * @return if success, return the sex of the user<br>
	 *         AM_SEX_MALE : male<br>
	 *         AM_SEX_FEMALE : female<br>
	 */
	/******************************************************************************/
	public byte getSex() throws AM_libException{
		
		// 0 is also AM_SEX_INVALID. setSex never stores it, so once sex is set it cannot return to
		// 0.
		if(sex == 0)
		{
			AM_log.w("return AM_STATUS_NO_DATA");
			AM_log.w("UserInfo 'sex': NO DATA.");
			throw new AM_libException(AM_libException.AM_STATUS_NO_DATA);
		}
		else
			return this.sex;
	}
	
	/******************************************************************************/
	/**
	 * set sex<br>
	 * @param	sex : the sex of user<br>
	 * maleOrFemale<br>
	 * 0	error<br>
	 * 1	male<br>
	 * 2	female<br>
	 */
	/******************************************************************************/
	public void setSex(byte sex) throws AM_libException{
		
		// only male or female is accepted
		if((sex != AM_types.AM_SEX_FEMALE) && (sex != AM_types.AM_SEX_MALE))
		{
			// Only 1 and 2 pass; 0 and every other byte are rejected.
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg sex:" + sex + " is out of range");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		
		this.sex	= sex;
		
	}
	
	/******************************************************************************/
	/**
	 * get walking pace[m/min]<br>
	 * @return if success, return the walking pace of the user [m/min]<br>
	 */
	/******************************************************************************/
	public short getWalkingPace(){
		
		// Unlike the getters above, this never throws, even for 0.
		return walkingPace;
	}
	
	/******************************************************************************/
	/**
	 * set walking pace<br>
	 * @param	walkingPace : walking pace of the user [m/min]<br>
	 * 							if setting walking pace is 0, lib will estimate the value<br>
	 */
	/******************************************************************************/
	public void setWalkingPace(short walkingPace) throws AM_libException{
		
		// Accepted range is 0 to 300 m/min; 0 requests an estimate instead of being stored.
		if((walkingPace < 0) || (300 < walkingPace))
		{
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg walkingPace:" + walkingPace + " is out of range");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		
		// walking pace 0: estimate the value from the height
		if(walkingPace == 0)
			this.walkingPace = AM_util.estimateWalkingPace(height);
		else
			this.walkingPace	= walkingPace;
		
	}
	
	/******************************************************************************/
	/**
	 * get running pace[m/min]<br>
	 * @return if success, return the running pace of the user [m/min]<br>
	 */
	/******************************************************************************/
	public short getRunningPace(){
		return runningPace;
	}
	
	/******************************************************************************/
	/**
	 * set running pace<br>
	 * @param	runningPace : running pace of the user [m/min]<br>
	 * 							if setting running pace is 0, lib will estimate the value<br>
	 */
	/******************************************************************************/
	public void setRunningPace(short runningPace) throws AM_libException{
		
		// out of range of running pace: 0~300 [m/min]
		if((runningPace < 0) || (300 < runningPace))
		{
			AM_log.w("return AM_STATUS_ILLEGAL_ARGUMENT");
			AM_log.w("arg runningPace:" + runningPace + " is out of range");
			throw new AM_libException(AM_libException.AM_STATUS_ILLEGAL_ARGUMENT);
		}
		
		// running pace 0: estimate the value from the height
		if(runningPace == 0)
			this.runningPace = AM_util.estimateRunningPace(height);
		else
			this.runningPace	= runningPace;
		
		
	}
	
	
}
