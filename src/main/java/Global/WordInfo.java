/*
 * Holds one vocabulary entry as public string fields plus an integer level, index and learn type,
 * which the constructor resets to null or zero through Empty. The emptiness checks trim the field
 * they inspect in place, so calling them also normalizes data, while Trim normalizes every string
 * field at once. Copy duplicates an entry field for field, and Copy2 merges another entry's
 * details while keeping this entry's own word and main explanation.
 */
package Global;

public class WordInfo
{
	public String Word;
	public String Pronunciation;
	public String Explain;
	public String Explain2;
	public String Example;
	public String Transform;
	public String TongYiCi;
	public String FanYiCi;
	public String Etyma;
	public String SameLanExplain;
	public int Level;
	public int Index;
	public int LearnType;
	public WordInfo()
	{
		Empty();
	}
	public void Empty()
	{
		Word = null;
		Pronunciation = null;
		Explain = null;
		Explain2 = null;
		Example = null;
		Transform = null;
		TongYiCi = null;
		FanYiCi = null;
		Etyma = null;
		SameLanExplain = null;
		Level = 0;
		Index = 0; 
		LearnType = 0;
	}
	public boolean isEmpty()
	{
		boolean bret = true;
		// An entry counts as non-empty only when both Word and Explain are non-null and non-blank
		// after trimming, and both fields stay trimmed afterwards.
		if(Word != null && Explain != null) {
			Word = Word.trim();
			Explain = Explain.trim();
			if( !Word.isEmpty() && !Explain.isEmpty() ) {
				bret = false;
			}
		}
		return bret;
	}
	
 	/**
 	 * Levels 1 through 5 map to fixed Chinese labels, and 0, negatives or anything above 5 get the
 	 * last label.
 	 */
 	public String GetLevel()
 	{
 		String Type;
 	 	if(Level == 1)
 		{
 			Type = "小学";
 		}
 	 	else if(Level == 2)
 		{
 			Type = "初中";
 		}
 	 	else if(Level == 3)
 		{
 			Type = "高中";
 		}
 	 	else if(Level == 4)
 		{
 			Type = "四级";
 		}
 	 	else if(Level == 5)
 		{
 			Type = "六级";
 		}
 		else
 		{
 			Type = "其他";
 		}
 		return Type;
 	}
 	
 	public void Trim()
 	{
 		if( Word != null ) {
 			Word = Word.trim();
 		}
 		if( Pronunciation != null ) {
 			Pronunciation = Pronunciation.trim();
 		}
 		if( Explain != null ) {
 			Explain = Explain.trim();
 		}
 		if( Explain2 != null ) {
 			Explain2 = Explain2.trim();
 		}
 		if( Example != null ) {
 			Example = Example.trim();
 		}
 		// This runs after the trim, so an Example that is exactly this marker, even with spaces
 		// around it, becomes empty. Calling equals on the literal also tolerates a null Example.
 		if("|#".equals(Example)) {
 			Example = "";
 		}
 		if( Transform != null ) {
 			Transform = Transform.trim();
 		}
 		if( TongYiCi != null ) {
 			TongYiCi = TongYiCi.trim();
 		}
 		if( FanYiCi != null ) {
 			FanYiCi = FanYiCi.trim();
 		}
 		if( Etyma != null ) {
 			Etyma = Etyma.trim();
 		}
 		if( SameLanExplain != null ) {
 			SameLanExplain = SameLanExplain.trim();
 		}
 	}
 	
 	public void Copy(WordInfo word)
 	{
 		this.Word = word.Word;
 		this.Pronunciation = word.Pronunciation;
		this.Explain = word.Explain;
		this.Explain2 = word.Explain2;
		this.Example = word.Example;
		this.Transform = word.Transform;
		this.TongYiCi = word.TongYiCi;
		this.FanYiCi = word.FanYiCi;
		this.Etyma = word.Etyma;
 		this.SameLanExplain = word.SameLanExplain;
		this.Level = word.Level;
		this.Index = word.Index;
		this.LearnType = word.LearnType;
 	}
 	/**
 	 * The other entry's Explain goes into Explain2, while this entry's Word, Explain and LearnType
 	 * stay unchanged.
 	 */
 	public void Copy2(WordInfo word)
 	{
 		this.Pronunciation = word.Pronunciation;
 		this.Explain2 = word.Explain;
		this.Example = word.Example;
		this.Transform = word.Transform;
		this.TongYiCi = word.TongYiCi;
		this.FanYiCi = word.FanYiCi;
		this.Etyma = word.Etyma;
 		this.SameLanExplain = word.SameLanExplain;
		this.Level = word.Level;
		this.Index = word.Index;
 	}
 	public boolean IsPronEmpty()
 	{
 		boolean bret = true;
 		if(Pronunciation != null) {
 			Pronunciation = Pronunciation.trim();
 			if(Pronunciation.length() != 0) {
 				bret = false; 
 			}
 		}
 		return bret;
 	}
 	
 	public boolean IsTransformEmpty()
 	{
 		boolean bret = true;
 		if(Transform != null) {
 			Transform = Transform.trim();
 			if(Transform.length() != 0) {
 				bret = false; 
 			}
 		}
 		return bret;
 	}
 	
 	
 	public boolean IsEtymaEmpty() {
 		boolean bret = true;
 		if(Etyma != null) {
 			Etyma = Etyma.trim();
 			if(Etyma.length() != 0) {
 				bret = false; 
 			}
 		}
 		return bret;
 	}
 	//中英文同样的解释
 	public boolean IsSameExplain() {
 		// Only null means the explanations are the same, so an empty Explain2 string counts as a
 		// distinct one.
 		if(Explain2 == null) {
 			return true;
 		} else {
 			return false;
 		}
 	}
 	
 	public void setLearnType() {
 		LearnType = getLeanType(Word);
 	}
 	
 	/**
 	 * A null word throws here. A separator counts only when it is found after position 0, so "ice
 	 * cream" gives 1 because of the space at index 3, while "-ing" gives 0 because its hyphen is
 	 * at index 0.
 	 */
 	public static int getLeanType(String word) {
		if( word.indexOf(" ") <= 0 && word.indexOf("-") <= 0 
		  && word.indexOf("_") <= 0 && word.indexOf("...") <= 0
		  && word.indexOf("\\") <= 0  && word.indexOf("/") <= 0) {
			return 0;  
		} else {
			return 1;   //词组
		} 		
	}
 	
}
