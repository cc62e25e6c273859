/*
 * Tracks one word's progress through four learning stages, stored as parallel groups of fields:
 * stage 0 is first learning, 1 explanation, 2 spelling from memory, 3 dictation. Each group holds
 * an error count (LE), a state (LS), a current run of correct answers (LR) and a time (LT).
 * setLearnState updates one group from an answer. getWordLearnState, wordIsFinished and
 * getLearnCount read the groups back to choose the next stage and report progress.
 */
package Global;

public class WordRecordInfo{
	public String Word;
	public int LE0 ;  //记录学习首次学习的错误次数
	public int LS0 ;  //记录学习首次学习的状态
	public int LR0 ;  //记录学习首次学习正确的当前连续次数
	public int LT0 ;  //记录学习首次学习的时间
	
	public int LE1 ;   //记录解释学习的错误次数
	public int LS1 ;  //记录学习释义学习的状态
	public int LR1 ;  //记录解释学习正确的当前连续次数
	public int LT1 ;  //记录解释学习的时间
	
	public int LE2 ;  //记录默写学习的错误
	public int LS2 ;  //记录学习默写学习的状态
	public int LR2 ;  //记录默写学习正确的当前连续次数
	public int LT2 ;  //记录默写学习的时间
	
	public int LE3 ;  //记录听写学习的错误次数
	public int LS3 ;  //记录学习听写的状态
	public int LR3 ;  //记录听写学习正确的当前连续次数
	public int LT3 ;  //记录听写学习的时间
	
	public WordRecordInfo(){
		Empty();
	}
	
	
	/**
	 * Resets to the blank record: no word, every state -1 and every counter 0. isEmpty relies on
	 * Word being null after this.
	 */
	void Empty(){
		Word=null;
		LS0 = -1;
		LR0 = 0;
		LE0 = 0;
		LT0 = 0;
		LS1 = -1;
		LR1 = 0;
		LE1 = 0;
		LT1 = 0;
		LS2 = -1;
		LR2 = 0;
		LE2 = 0;
		LT2 = 0;
		LS3 = -1;
		LR3 = 0;
		LE3 = 0;
		LT3 = 0;		
	}

	public boolean isEmpty(){
		return (Word == null);
	}

	/**
	 * Returns -2 when there is no word and -1 when all four states are PASS. Otherwise it returns
	 * the first stage whose state is not PASS, checked in the order first, explanation, spelling,
	 * dictation; later states are never looked at, so LS0 not being PASS gives LEARNTYPE_FIRST
	 * whatever the others hold.
	 */
	public int getWordLearnState(){
		if(Word==null) return  -2;	//记录中没有该单词
		
		if(LS0 == WordRecord.STATETYPE_PASS && (LS1 == WordRecord.STATETYPE_PASS) &&
			(LS2 == WordRecord.STATETYPE_PASS) && (LS3 == WordRecord.STATETYPE_PASS) ) return  -1; //单词已经学完了
		if(LS0 == WordRecord.STATETYPE_PASS && (LS1 == WordRecord.STATETYPE_PASS) &&
			(LS2 == WordRecord.STATETYPE_PASS) )  return WordRecord.LEARNTYPE_LISTEN;
		if(LS0 == WordRecord.STATETYPE_PASS && (LS1 == WordRecord.STATETYPE_PASS))  return WordRecord.LEARNTYPE_SPELL;
		if(LS0 == WordRecord.STATETYPE_PASS ) return WordRecord.LEARNTYPE_EXPLAIN;		

		return WordRecord.LEARNTYPE_FIRST;
		
	}

	//根据不同的学习类型，返回当前记录的完成状态.
	public  boolean wordIsFinished(int learnType){
		if(Word == null) return false;

		boolean Finished=false;
		// For LEARNTYPE_FIRST the word counts as finished only when all four stages pass; for any
		// other type the explanation state LS1 alone decides.
		if(learnType == WordRecord.LEARNTYPE_FIRST)
			Finished=(LS0 == WordRecord.STATETYPE_PASS && (LS1 == WordRecord.STATETYPE_PASS) &&
						(LS2 == WordRecord.STATETYPE_PASS) && (LS3 == WordRecord.STATETYPE_PASS) ) ;
		else
			Finished = (LS1 == WordRecord.STATETYPE_PASS);
		return Finished;
	}

	/**
	 * Gives progress toward learnCount for one stage. A state of IKNEW counts as complete;
	 * otherwise the current correct run is used, capped at learnCount, e.g. learnCount 3 with LR1
	 * 5 gives 3. Unknown types and empty records give 0.
	 */
	public int getLearnCount(int type,int learnCount){
		int count=0;
		if(Word != null){
			if(type == WordRecord.LEARNTYPE_FIRST){
				count = (LS0 == WordRecord.STATETYPE_IKNEW)?learnCount:LR0;
			}else if(type == WordRecord.LEARNTYPE_EXPLAIN){
				count = (LS1 == WordRecord.STATETYPE_IKNEW)?learnCount:LR1;
			}else if(type == WordRecord.LEARNTYPE_SPELL){
				count = (LS2 == WordRecord.STATETYPE_IKNEW)?learnCount:LR2;
			}else if(type == WordRecord.LEARNTYPE_LISTEN){
				count = (LS3 == WordRecord.STATETYPE_IKNEW)?learnCount:LR3;
			}
			if(count>=learnCount) count = learnCount;
		}
		return count;
	}

	public void setLearnState(int type,int state,int learnSeconds){
		if(type == WordRecord.LEARNTYPE_FIRST){
			LS0 = state;
		}else if(type == WordRecord.LEARNTYPE_EXPLAIN){
			LS1 = state;
		}else if(type == WordRecord.LEARNTYPE_SPELL){
			LS2 = state;
		}else if(type == WordRecord.LEARNTYPE_LISTEN){
			LS3 = state;
		}

		
		// A PASS lengthens the stage's correct run. ERROR or FORGET adds an error and restarts the
		// run at 0. Any other state is only stored.
		if(state == WordRecord.STATETYPE_PASS){
			if(type == WordRecord.LEARNTYPE_FIRST){
				LR0++;
			}else if(type == WordRecord.LEARNTYPE_EXPLAIN){
				LR1++;

			}else if(type == WordRecord.LEARNTYPE_SPELL){
				LR2++;
			}else if(type == WordRecord.LEARNTYPE_LISTEN){
				LR3++;
			}
		}else{
			if(state == WordRecord.STATETYPE_ERROR ||state == WordRecord.STATETYPE_FORGET){
				if(type == WordRecord.LEARNTYPE_FIRST){
					LE0 ++;
					LR0=0;
				}else if(type == WordRecord.LEARNTYPE_EXPLAIN){
					LE1 ++;
					LR1=0;
				}else if(type == WordRecord.LEARNTYPE_SPELL){
					LE2 ++;
					LR2=0;
				}else if(type == WordRecord.LEARNTYPE_LISTEN){
					LE3 ++;
					LR3=0;
				}
			}
		}
	}


}
