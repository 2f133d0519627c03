/*
 * Exercises the calls that PersistenceHelper.initEntity adds to Member and Pet. These are instance
 * add, save, update and delete; class get, load and delete by key; dynamic getBy and findBy
 * finders; QueryStruct chains with joins, grouping and bulk update or delete; and the OQL the
 * finders write. Both entities are initialised once. Before each test all rows are removed and Ann
 * 30, Bob 40 and Cid 50 are inserted, so every test starts from those three members.
 */
package net.galnenia.groovy.thunwind

import net.galnenia.thunwind.PersistenceException
import net.galnenia.thunwind.PersistenceManager
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test

import static org.junit.Assert.*

class Member {
    Long id
    String name
    Integer age
}

class Pet {
    Long id
    String name
    /**
     * Holds a Member id, which the joins below match with 'p.owner = b.id'.
     */
    Long owner
}

class PersistenceHelperTest {

    static PersistenceManager manager = PersistenceManager.getFactory().getManager(Member)
    Member ann, bob, cid

    @BeforeClass
    static void initEntities() {
        PersistenceHelper.initEntity(manager.getEntityMap(Member))
        PersistenceHelper.initEntity(manager.getEntityMap(Pet))
    }

    @Before
    void fill() {
        // Removes every row whose id is above 0 before the three members are added again.
        Member.deleteBy('b.id > ?1', [], [0])
        Pet.deleteBy('b.id > ?1', [], [0])
        ann = new Member(name: 'Ann', age: 30)
        ann.add()
        bob = new Member(name: 'Bob', age: 40)
        bob.add()
        cid = new Member(name: 'Cid', age: 50)
        cid.add()
    }

    @Test
    void instanceCallsOpenAndCloseASessionOrReuseTheCurrentOne() {
        def dan = new Member(name: 'Dan', age: 20)
        // Called outside any session, save opens and closes its own session, so no session is
        // current afterwards.
        dan.save()
        assertNotNull(dan.id)
        assertNull(manager.currentSession())
        dan.age = 21
        dan.update()
        assertEquals(21, Member.get(dan.id).age)
        dan.delete()
        assertNull(Member.get(dan.id))

        // While a session is open, add reuses it instead of opening another one.
        def session = manager.getSession()
        try {
            new Member(name: 'Eve', age: 22).add()
            assertSame(session, manager.currentSession())
        } finally {
            session.close()
        }
        assertEquals(22, Member.getAgeByName('Eve'))
    }

    @Test
    void classCallsByKey() {
        assertEquals('Bob', Member.get(bob.id).name)
        assertEquals('Cid', Member.load(cid.id).name)
        Member.delete(ann.id)
        assertNull(Member.get(ann.id))
        // A null key gives null rather than an exception.
        assertNull(Member.get(null))
    }

    @Test
    void getByGivesTheFirstMatchOrNull() {
        assertEquals(bob.id, Member.getByName('Bob').id)
        assertEquals(40, Member.getAgeByName('Bob'))
        // getName with a key reads that single field of the row.
        assertEquals('Cid', Member.getName(cid.id))
        assertEquals(ann.id, Member.getBy(name: 'Ann').id)
        assertNull(Member.getByName('Zed'))
        assertNotNull(Member.getBy(name: null))
    }

    @Test
    void findGivesTheMatchingRows() {
        assertEquals(['Bob'], Member.findByNameAndAge('Bob', 40)*.name)
        assertEquals(['Cid', 'Bob'], Member.findByAgeBetween(35, 60).orderByAgeDesc()*.name)
        assertEquals(['Ann', 'Cid'], Member.findByNameLikeOrAgeGreaterThan('A%', 45)*.name)
        assertEquals(['Bob'], Member.findByNameNotIn(['Ann', 'Cid'])*.name)
        assertEquals(['Ann'], Member.findByAgeLessThan(35)*.name)
        assertEquals(['Ann', 'Bob'], Member.findNameByAgeLessThan(45))
        assertEquals(['Bob'], Member.findByNameIsBob()*.name)
        assertEquals(['Cid'], Member.findBy(name: 'Cid')*.name)
        assertEquals(3, Member.findBy(name: null).size())
        assertEquals(1, Member.findAll().top(1).size())
        assertEquals(3, Member.findAll().size())
    }

    @Test
    void findKeepsItsListUntilTheQueryChanges() {
        // The list is kept after its first read, so Dan, added next, is missing until
        // orderByAgeDesc changes the query and the query runs again.
        def query = Member.findByAgeGreaterThan(35)
        assertEquals(2, query.size())
        new Member(name: 'Dan', age: 60).add()
        assertEquals(2, query.size())
        assertEquals(['Dan', 'Cid', 'Bob'], query.orderByAgeDesc()*.name)
    }

    @Test
    void deleteByReturnsTheRowCount() {
        // Passing the middle argument as an array instead of a list is expected to throw.
        shouldFail(PersistenceException) { Member.deleteBy('b.age < ?1', [] as Object[], [45]) }
        assertEquals(1, Member.deleteByName('Cid'))
        // After Cid is gone, Ann 30 and Bob 40 are both under 45, which gives 2.
        assertEquals(2, Member.deleteBy('b.age < ?1', [], [45]))
        assertEquals([], Member.findAll())
    }

    @Test
    void queryStructApi() {
        // orName adds an OR condition on the same field, so both Ann and Bob match.
        def query = Member.findByName('Ann').orName('Bob').orderByName()
        assertEquals(['Ann', 'Bob'], query*.name)
        assertEquals(['Bob', 'Cid'], new QueryStruct(Member).where0('b.age > ?1', null, [], [35])*.name)
        // Of the name-sorted list Ann, Bob, Cid, limit(1, 1) leaves only Bob.
        assertEquals(['Bob'], new QueryStruct(Member).orderByName().limit(1, 1)*.name)
        assertEquals(['Ann', 'Bob', 'Cid'], new QueryStruct(Member).select('b.name', [], [], String).orderByName())

        new Pet(name: 'Rex', owner: ann.id).add()
        new Pet(name: 'Tom', owner: ann.id).add()
        new Pet(name: 'Max', owner: bob.id).add()
        // In the alias list, b stands for Member and p goes to the Pet join used in the condition.
        def names = new QueryStruct(Member).join(new Join('join', Pet, 'p.owner = b.id'), ['b', 'p'], [])
                .where0('b.name = ?1', null, [], ['Ann']).select('p.name', String)
        assertEquals(['Rex', 'Tom'], names.toSorted())
        // Ann owns two pets and Bob one, so having keeps only Ann's row, and the count comes back
        // as a Long.
        def owners = new QueryStruct(Pet).select('b.owner, count(b.id)', Object[]).groupBy('b.owner').having('count(b.id) > 1')
        assertEquals([[ann.id, 2L]], owners.collect { it as List })

        assertEquals(1, Member.findByName('Bob').update(age: 41))
        // The OQL uses ?2 because the finder's name parameter already takes ?1.
        assertEquals(1, Member.findByName('Cid').update('b.age = ?2', [], [51]))
        assertEquals([30, 41, 51], Member.findAll().orderByAge()*.age)
        // Bob 41 and Cid 51 are both over 35, so two rows are removed.
        assertEquals(2, Member.findByAgeGreaterThan(35).delete())
        assertEquals(['Ann'], Member.findAll()*.name)
    }

    @Test
    void findersWriteTheirOql() {
        assertEquals('select b from Member b where b.name=?1 And b.age=?2', Member.findByNameAndAge('Ann', 30).getSelectOql())
        assertEquals('select b from Member b where b.age>?1 Or b.name like ?2', Member.findByAgeGreaterThanOrNameLike(35, 'A%').getSelectOql())
        assertEquals('select b from Member b where b.name not in ?1', Member.findByNameNotIn(['Ann']).getSelectOql())
        assertEquals('select b from Member b where b.name<>"Ann"', Member.findByNameNotAnn().getSelectOql())
    }

    @Test
    void aNameThatIsNoFieldIsRefused() {
        // A name part that matches no field is refused, and the message starts with the unparsed
        // part.
        def error = shouldFail(PersistenceException) { Member.findByColour('red') }
        assertTrue(error.message.startsWith('cannot parse Colour for entity'))
        shouldFail(PersistenceException) { Member.getByColour('red') }
    }

    @Test
    void joinAliasesGoToTheLastJoinsAndAreNeverTakenTwice() {
        def first = new Join('join', Pet, 'p.owner = b.id')
        def second = new Join('join', Pet, 'q.owner = b.id')
        def third = new Join('join', Pet, 'r.owner = b.id')
        // Aliases after the first are given to the joins, and an alias is never given twice: the
        // third join asks again for q, which the second already holds, so it gets none.
        new QueryStruct(Member).join(first, ['b', 'p'], []).join(second, ['x', 'q'], []).join(third, ['q'], [])
        assertEquals('p', first.alias)
        assertEquals('q', second.alias)
        assertNull(third.alias)
    }

    /**
     * Returns the error when it is of the expected type, rethrows any other error, and fails when
     * nothing is thrown.
     */
    private static Throwable shouldFail(Class type, Closure code) {
        try {
            code()
        } catch (Throwable error) {
            if (type.isInstance(error)) return error
            throw error
        }
        fail("expected $type.simpleName")
    }
}
