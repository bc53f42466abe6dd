/*
 * Mutable state for one player in a card game. It holds the hand and the OverCard, PlayedCard,
 * SendedCard and GiveCard arrays, flag arrays for showing, selecting, playing and sending cards,
 * and tallies of pairs, triples, bombs, singles and runs. The constructor fills every Card,
 * SingleInfo and LineInfo slot, so none of those entries is null after construction.
 */
package net.melsalia.tienlen;

public class OwnerPlayer
{	
	public boolean	bDao;
	public boolean	bSelectDao;
	public int		leftnum;
	public int      m_nLastType;
	public int      m_nPassCount;  // pass number
	public String m_sName;
	/**
	 * Links to another OwnerPlayer so players can be chained.
	 */
	public OwnerPlayer next;
	
	boolean isReady = false;
	boolean isDealt = false;
	/**
	 * Each per-card array has 21 slots, the index range any loop over them must stay within.
	 */
	public Card[] Card = new Card[21];
	public Card[] OverCard = new Card[21];
	public Card[] PlayedCard = new Card[21];
	public Card[] SendedCard = new Card[21];
	public Card[] GiveCard = new Card[21];
	public boolean[] ShowPlayedCard = new boolean[21];
	public boolean Alert;// 是否报警
	
	/**
	 * Each player starts with a score of 100.
	 */
	public int Score = 100;
	public int CurrScore = 0;
	public int FaceId;
	public String Name;

	public int QuitNum;
	public int Supper;

	public int SendedCardNum; 
	public int OverCardNum;
	public int PlayCardNum;
	public int CardNum;
	public int HandOutNum;
	public int GiveCardNum; 				//上一侧玩家送给该玩家的牌数量
	public int SendCardNum; 				//该玩家送给下一侧玩家的牌数量
	public boolean FightOwner;
	public boolean AskMore;
	public boolean Pass;
	public int BestNum;
	public boolean[] ShowCard = new boolean[21];		
	public boolean[] DrawCard = new boolean[21];		// true Represent monentarily select flag
	public boolean[] PlayCard = new boolean[21];
	public int PlayNum;
	public int PlayType;
	public int BigType;

	public int[] Pair = new int[11]; 					//11对
	public int PairNum;
	public int PairLineNum;

	public int[] Three = new int[7]; 					// 7 three pieces 
	public int ThreeNum;
	public int ThreeType;
	public int ThreeLineNum;

	public int[] Bomb = new int[6];
	public int BombNum;

	public SingleInfo[] Single = new SingleInfo[21]; //21 single
	public int SingleNum;
	public int SingleLineNum;
	public boolean[] Joker = new boolean[3];
	public LineInfo[] SingleLine = new LineInfo[5]; // 5 sequence single
	public LineInfo[] PairLine = new LineInfo[4]; // sequence pair
	public LineInfo[] ThreeLine = new LineInfo[4]; // sequence 3 piece

	public boolean[] SendCard = new boolean[21];

	public int 	JoinType;
	public int PlayMin;
	public OwnerPlayer() 
	{
		int i;
		for (i = 0; i < 21; i++)
		{
			Card[i] = new Card();
			OverCard[i] = new Card();
			PlayedCard[i] = new Card();
			SendedCard[i] = new Card();
			GiveCard[i] = new Card();
		}

		for (i = 0; i < 21; i++)
			Single[i] = new SingleInfo();
		
		// PairLine and ThreeLine have only 4 slots, so the loop stops at 4 and SingleLine's fifth
		// slot is filled separately.
		for (i = 0; i < 4; i++)
		{
			SingleLine[i] = new LineInfo();
			PairLine[i] = new LineInfo(); 
			ThreeLine[i] = new LineInfo(); 
		}
		SingleLine[4] = new LineInfo();
	}

	
}
