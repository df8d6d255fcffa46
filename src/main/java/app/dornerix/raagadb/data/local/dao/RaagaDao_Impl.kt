/*
 * Maps the Raaga entity to and from the raagas_table rows in a Room database. The constructor
 * builds three adapters, one each for insert, delete and update, and each binds a Raaga's fields
 * to statement positions in column order. The write methods hand an adapter to performBlocking or
 * performSuspending. The two list and single-row reads return Flows from createFlow that re-run
 * their query when raagas_table changes. getLastRaagaId runs a single blocking read. Every read
 * closes its statement in a finally block, and each turns the 0/1 integer columns back into
 * Booleans.
 */
package app.dornerix.raagadb.`data`.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.dornerix.raagadb.domain.model.Raaga
import kotlin.Boolean
import kotlin.Int
import kotlin.String
import kotlin.Suppress
import kotlin.Unit
import kotlin.collections.List
import kotlin.collections.MutableList
import kotlin.collections.mutableListOf
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RaagaDao_Impl(
  __db: RoomDatabase,
) : RaagaDao() {
  /**
   * Every query and write in this class goes through this one database.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by addRaaga for every insert.
   */
  private val __insertAdapterOfRaaga: EntityInsertAdapter<Raaga>

  /**
   * Used by deleteRaaga. The match is on id alone, so the other fields of the Raaga passed in are
   * ignored.
   */
  private val __deleteAdapterOfRaaga: EntityDeleteOrUpdateAdapter<Raaga>

  /**
   * Used by updateRaaga. It rewrites every column of the row whose id matches.
   */
  private val __updateAdapterOfRaaga: EntityDeleteOrUpdateAdapter<Raaga>
  init {
    this.__db = __db
    this.__insertAdapterOfRaaga = object : EntityInsertAdapter<Raaga>() {
      // nullif binds an id of 0 as NULL instead of 0. With OR REPLACE, an insert that conflicts
      // with an existing row on a unique key removes that row and writes the new one, so adding a
      // Raaga whose id is already stored overwrites it rather than failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `raagas_table` (`id`,`raaga_name`,`raaga_synonym`,`raaga_mela`,`raaga_is_mela`,`raaga_mela_chakra`,`raaga_aaroha`,`raaga_avaroha`,`raaga_tags`,`raaga_description`,`raaga_information`,`raaga_is_favourite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      // Bind positions 1 to 12 must stay in the same order as the column list in createQuery;
      // adding a column means changing both places together.
      protected override fun bind(statement: SQLiteStatement, entity: Raaga) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.synonym)
        statement.bindLong(4, entity.mela.toLong())
        // Booleans are stored as 1 or 0, because SQLite has no Boolean type.
        val _tmp: Int = if (entity.isMela) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindText(6, entity.melaChakra)
        statement.bindText(7, entity.aaroha)
        statement.bindText(8, entity.avaroha)
        statement.bindText(9, entity.tags)
        statement.bindText(10, entity.description)
        statement.bindText(11, entity.information)
        val _tmp_1: Int = if (entity.isFavourite) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
      }
    }
    this.__deleteAdapterOfRaaga = object : EntityDeleteOrUpdateAdapter<Raaga>() {
      // Deleting an id that is not stored changes no rows and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `raagas_table` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Raaga) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfRaaga = object : EntityDeleteOrUpdateAdapter<Raaga>() {
      // OR ABORT makes a constraint conflict fail this statement and raise an error. Position 13
      // is the WHERE id, bound from the same entity.id as position 1, so a row's id keeps its
      // value.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `raagas_table` SET `id` = ?,`raaga_name` = ?,`raaga_synonym` = ?,`raaga_mela` = ?,`raaga_is_mela` = ?,`raaga_mela_chakra` = ?,`raaga_aaroha` = ?,`raaga_avaroha` = ?,`raaga_tags` = ?,`raaga_description` = ?,`raaga_information` = ?,`raaga_is_favourite` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Raaga) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.synonym)
        statement.bindLong(4, entity.mela.toLong())
        val _tmp: Int = if (entity.isMela) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindText(6, entity.melaChakra)
        statement.bindText(7, entity.aaroha)
        statement.bindText(8, entity.avaroha)
        statement.bindText(9, entity.tags)
        statement.bindText(10, entity.description)
        statement.bindText(11, entity.information)
        val _tmp_1: Int = if (entity.isFavourite) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        // An entity whose id matches no row updates nothing.
        statement.bindLong(13, entity.id.toLong())
      }
    }
  }

  /**
   * Blocks the calling thread until the insert finishes. The write runs inside a transaction.
   */
  public override fun addRaaga(raaga: Raaga): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfRaaga.insert(_connection, raaga)
  }

  /**
   * Suspends rather than blocking. The delete runs inside a write transaction.
   */
  public override suspend fun deleteRaaga(raaga: Raaga): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfRaaga.handle(_connection, raaga)
  }

  /**
   * Same transaction handling as deleteRaaga, through the update adapter.
   */
  public override suspend fun updateRaaga(raaga: Raaga): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfRaaga.handle(_connection, raaga)
  }

  /**
   * The Flow runs this query on collection and again each time raagas_table is invalidated,
   * emitting a fresh list each time. An empty table gives an empty list, not null.
   */
  public override fun getAllRaagas(): Flow<List<Raaga>> {
    val _sql: String = "SELECT * from raagas_table"
    return createFlow(__db, false, arrayOf("raagas_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name because the query selects *. A column that is missing throws
        // before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "raaga_name")
        val _columnIndexOfSynonym: Int = getColumnIndexOrThrow(_stmt, "raaga_synonym")
        val _columnIndexOfMela: Int = getColumnIndexOrThrow(_stmt, "raaga_mela")
        val _columnIndexOfIsMela: Int = getColumnIndexOrThrow(_stmt, "raaga_is_mela")
        val _columnIndexOfMelaChakra: Int = getColumnIndexOrThrow(_stmt, "raaga_mela_chakra")
        val _columnIndexOfAaroha: Int = getColumnIndexOrThrow(_stmt, "raaga_aaroha")
        val _columnIndexOfAvaroha: Int = getColumnIndexOrThrow(_stmt, "raaga_avaroha")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "raaga_tags")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "raaga_description")
        val _columnIndexOfInformation: Int = getColumnIndexOrThrow(_stmt, "raaga_information")
        val _columnIndexOfIsFavourite: Int = getColumnIndexOrThrow(_stmt, "raaga_is_favourite")
        val _result: MutableList<Raaga> = mutableListOf()
        // Each step() moves to the next row and returns false after the last, which ends the loop.
        while (_stmt.step()) {
          val _item: Raaga
          val _tmpId: Int
          // Long.toInt keeps only the low 32 bits, so a stored value of 4294967297 reads back as
          // 1.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSynonym: String
          _tmpSynonym = _stmt.getText(_columnIndexOfSynonym)
          val _tmpMela: Int
          _tmpMela = _stmt.getLong(_columnIndexOfMela).toInt()
          val _tmpIsMela: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMela).toInt()
          // Any nonzero value reads as true, so a stored 2 gives true just like 1.
          _tmpIsMela = _tmp != 0
          val _tmpMelaChakra: String
          _tmpMelaChakra = _stmt.getText(_columnIndexOfMelaChakra)
          val _tmpAaroha: String
          _tmpAaroha = _stmt.getText(_columnIndexOfAaroha)
          val _tmpAvaroha: String
          _tmpAvaroha = _stmt.getText(_columnIndexOfAvaroha)
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpInformation: String
          _tmpInformation = _stmt.getText(_columnIndexOfInformation)
          val _tmpIsFavourite: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          _tmpIsFavourite = _tmp_1 != 0
          _item = Raaga(_tmpId,_tmpName,_tmpSynonym,_tmpMela,_tmpIsMela,_tmpMelaChakra,_tmpAaroha,_tmpAvaroha,_tmpTags,_tmpDescription,_tmpInformation,_tmpIsFavourite)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This Flow also re-runs whenever raagas_table changes. It emits null while no row has this id,
   * and RaagaRepositoryImpl.getRaagaById filters those nulls out.
   */
  public override fun getRaagaById(id: Int): Flow<Raaga?> {
    val _sql: String = "SELECT * from raagas_table where id =?"
    return createFlow(__db, false, arrayOf("raagas_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "raaga_name")
        val _columnIndexOfSynonym: Int = getColumnIndexOrThrow(_stmt, "raaga_synonym")
        val _columnIndexOfMela: Int = getColumnIndexOrThrow(_stmt, "raaga_mela")
        val _columnIndexOfIsMela: Int = getColumnIndexOrThrow(_stmt, "raaga_is_mela")
        val _columnIndexOfMelaChakra: Int = getColumnIndexOrThrow(_stmt, "raaga_mela_chakra")
        val _columnIndexOfAaroha: Int = getColumnIndexOrThrow(_stmt, "raaga_aaroha")
        val _columnIndexOfAvaroha: Int = getColumnIndexOrThrow(_stmt, "raaga_avaroha")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "raaga_tags")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "raaga_description")
        val _columnIndexOfInformation: Int = getColumnIndexOrThrow(_stmt, "raaga_information")
        val _columnIndexOfIsFavourite: Int = getColumnIndexOrThrow(_stmt, "raaga_is_favourite")
        val _result: Raaga?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSynonym: String
          _tmpSynonym = _stmt.getText(_columnIndexOfSynonym)
          val _tmpMela: Int
          _tmpMela = _stmt.getLong(_columnIndexOfMela).toInt()
          val _tmpIsMela: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMela).toInt()
          _tmpIsMela = _tmp != 0
          val _tmpMelaChakra: String
          _tmpMelaChakra = _stmt.getText(_columnIndexOfMelaChakra)
          val _tmpAaroha: String
          _tmpAaroha = _stmt.getText(_columnIndexOfAaroha)
          val _tmpAvaroha: String
          _tmpAvaroha = _stmt.getText(_columnIndexOfAvaroha)
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpInformation: String
          _tmpInformation = _stmt.getText(_columnIndexOfInformation)
          val _tmpIsFavourite: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          _tmpIsFavourite = _tmp_1 != 0
          _result = Raaga(_tmpId,_tmpName,_tmpSynonym,_tmpMela,_tmpIsMela,_tmpMelaChakra,_tmpAaroha,_tmpAvaroha,_tmpTags,_tmpDescription,_tmpInformation,_tmpIsFavourite)
        } else {
          // Reached when the query returns no rows; since id is the key, at most one row can
          // match.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLastRaagaId(): Int? {
    // MAX over an empty table still returns one row whose value is NULL. In that case step() is
    // true and isNull(0) gives null. The run is a read-only one with no transaction, and it blocks
    // the caller.
    val _sql: String = "SELECT MAX(id) FROM raagas_table"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * An empty list means every Raaga field maps straight to a Long or Text column without a type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
